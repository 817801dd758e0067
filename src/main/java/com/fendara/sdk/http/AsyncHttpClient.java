/*
 * Runs each POST on a new thread. send writes the form as UTF-8, throws on a non-2xx status and
 * reads the body. The outcome is then posted to the main looper, so the handler's callbacks run on
 * the main thread. A caught exception goes to onFailure, otherwise the body goes to onSuccess.
 */
package com.fendara.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sends form POSTs on a background thread and reports the result on the main looper. */
public class AsyncHttpClient {

    public void post(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
        new Thread(() -> {
            String body = null;
            Throwable error = null;
            try {
                // params.toString() is the URL-encoded form body.
                body = send(url, params.toString());
            } catch (Exception e) {
                error = e;
            }
            // Copied into finals because the lambda can capture only effectively final locals.
            final String content = body;
            final Throwable failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failure == null) handler.onSuccess(content);
                else handler.onFailure(failure);
            });
        }).start();
    }

    /** Returns the body of a 2xx reply, throws for any other status. */
    private static String send(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // A 3xx counts as failure too, and the body of an error reply is not read.
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code + " from " + url);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                // Reads in 4096-byte chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // disconnect runs even when writing or reading throws.
            conn.disconnect();
        }
    }
}
