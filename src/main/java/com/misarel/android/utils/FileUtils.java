package com.misarel.android.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Whole-file text reads and writes in UTF-8.
 */
public class FileUtils {
    public static void writeStringToFile(File file, String data) throws IOException {
        org.apache.commons.io.FileUtils.writeStringToFile(file, data, StandardCharsets.UTF_8);
    }

    public static String readFileToString(File file) throws IOException {
        return org.apache.commons.io.FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }

    /**
     * Creates the folder and its parents when missing.
     */
    public static void ensureFolder(File folder) {
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
}
