package com.misarel.promotion.utils;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GETs; callers run them off the main thread. A failed request or an error status
 * throws.
 */
public class HttpUtils {

	public static String stringFromUrl(String url) throws IOException {
		return new String(bytesFromUrl(url), "UTF-8");
	}

	public static byte[] bytesFromUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			try {
				return IOUtils.toByteArray(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
