/*
 * Unlike xUtils, get and post here return nothing that can be cancelled, onCancelled is never
 * called, and every result reaches onSuccess as the raw body String.
 */
package org.xutils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement of xUtils' entry point: a small HTTP client that sends the request on a worker
 * thread and hands the body to the callback on the main thread. The system property
 * "cloudphone.api.base" (e.g. http://127.0.0.1:8089) replaces scheme and host of every URL, so
 * the app's API hosts can point at a server on this machine.
 */
public final class x {
    private static Application app;
    private static final Http HTTP = new Http();

    private x() {
    }

    public static Http http() {
        return HTTP;
    }

    public static Application app() {
        return app;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }

    public static class Http {
        private final ExecutorService executor = Executors.newCachedThreadPool();

        public <T> void get(RequestParams params, Callback.CommonCallback<T> callback) {
            request("GET", params, callback);
        }

        public <T> void post(RequestParams params, Callback.CommonCallback<T> callback) {
            request("POST", params, callback);
        }

        @SuppressWarnings("unchecked")
        private <T> void request(String method, RequestParams params, Callback.CommonCallback<T> callback) {
            Handler main = new Handler(Looper.getMainLooper());
            executor.execute(() -> {
                try {
                    String body = send(method, params);
                    main.post(() -> {
                        try {
                            // xUtils converts the body to the callback's result type, but here the
                            // String is cast unchecked, so a callback typed otherwise fails inside
                            // this try and gets onError with isOnCallback true.
                            callback.onSuccess((T) body);
                        } catch (Throwable e) {
                            callback.onError(e, true);
                        }
                        callback.onFinished();
                    });
                } catch (Throwable e) {
                    main.post(() -> {
                        callback.onError(e, false);
                        callback.onFinished();
                    });
                }
            });
        }

        static String resolve(String uri) {
            String base = System.getProperty("cloudphone.api.base");
            if (base == null || base.isEmpty()) {
                return uri;
            }
            int path = uri.indexOf('/', uri.indexOf("://") + 3);
            return base + (path < 0 ? "" : uri.substring(path));
        }

        private static String send(String method, RequestParams params) throws Exception {
            HttpURLConnection conn = (HttpURLConnection) new URL(resolve(params.getUri())).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // POST always sends a JSON object here and ignores isAsJsonContent, whereas xUtils
            // sends a form body unless JSON content is set.
            if ("POST".equals(method)) {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Object> entry : params.getBodyParams().entrySet()) {
                    Object value = entry.getValue();
                    json.put(entry.getKey(), value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
                }
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] chunk = new byte[8192];
                    int n;
                    while ((n = stream.read(chunk)) > 0) {
                        buffer.write(chunk, 0, n);
                    }
                }
            }
            String body = buffer.toString("UTF-8");
            if (code >= 400) {
                throw new java.io.IOException("HTTP " + code + ": " + body);
            }
            return body;
        }
    }
}
