package com.misarel.android.utils;

import ch.boye.httpclientandroidlib.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;

/**
 * Plain HTTP(S) over HttpURLConnection. Bodies are read as UTF-8; query and form values are sent
 * UTF-8 URL-encoded, a null value as empty.
 */
public class HttpUtil {
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService executor = Executors
            .newCachedThreadPool(new DaemonThreadFactory());

    /**
     * Appends URL-encoded parameters to a base URL, after '?' or, when the base already has a
     * query, after '&'.
     */
    public static class URLBuilder {
        private final String baseUrl;
        private final StringBuilder query = new StringBuilder();

        public URLBuilder(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public URLBuilder put(String key, String value) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(key)).append('=').append(encode(value));
            return this;
        }

        public URLBuilder put(Map<String, String> params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
            return this;
        }

        @Override
        public String toString() {
            if (query.length() == 0) {
                return baseUrl;
            }
            return baseUrl + (baseUrl.indexOf('?') < 0 ? '?' : '&') + query;
        }
    }

    /**
     * Returns the body. Throws IOException when the connection fails or the status is outside
     * 2xx.
     */
    public static String get(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Posts the pairs form-encoded on a daemon thread. The callback is told on that thread:
     * onSuccess(body) on 2xx, otherwise onError(status, message, body), with status 0 when no
     * response came.
     */
    public static void asyncPost(final HttpCallback callback, final String url,
                                 final List<NameValuePair> params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(callback, url, params);
            }
        });
    }

    /**
     * The same post on the calling thread, which it blocks until the callback was told.
     */
    public static void post(HttpCallback callback, String url, List<NameValuePair> params) {
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : params) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
        }
        int status = 0;
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            status = conn.getResponseCode();
            if (status >= 200 && status < 300) {
                callback.onSuccess(read(conn.getInputStream()));
            } else {
                InputStream err = conn.getErrorStream();
                callback.onError(status, conn.getResponseMessage(), err == null ? null : read(err));
            }
        } catch (IOException e) {
            LogUtils.e("HttpUtil", "post to " + url + " failed", e);
            callback.onError(status, e.getMessage(), null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private static String read(InputStream in) throws IOException {
        try {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * A null value is sent empty.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e); // UTF-8 is always supported
        }
    }
}
