package com.misarel.android;

import org.apache.commons.io.IOUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads entries out of a zip file such as the APK. close() must be called when done.
 */
public class ZipExtractor {
    private final ZipFile zipFile;

    public ZipExtractor(String zipPath) throws IOException {
        zipFile = new ZipFile(zipPath);
    }

    public boolean exists(String entryName) {
        return zipFile.getEntry(entryName) != null;
    }

    public Enumeration<? extends ZipEntry> entries() {
        return zipFile.entries();
    }

    /**
     * Throws FileNotFoundException when the zip has no such entry.
     */
    public void extractFile(String entryName, String destPath) throws IOException {
        ZipEntry entry = zipFile.getEntry(entryName);
        if (entry == null) {
            throw new FileNotFoundException(entryName + " not found in " + zipFile.getName());
        }
        extractFile(entry, destPath);
    }

    /**
     * Writes the entry to destPath, replacing any file there; the folder must exist.
     */
    public void extractFile(ZipEntry entry, String destPath) throws IOException {
        InputStream in = zipFile.getInputStream(entry);
        try {
            OutputStream out = new FileOutputStream(destPath);
            try {
                IOUtils.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public void close() throws IOException {
        zipFile.close();
    }
}
