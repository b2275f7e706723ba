/*
 * Runs form-encoded POST requests one at a time on a single background thread and hands each JSON
 * answer back on the main thread. init must be called before post, because post uses the executor
 * that init creates. destroy stops that executor, and a later init starts a new one. Any failure,
 * whether in the network or in parsing, becomes an answer with code -1 and the exception message
 * as msg.
 */
package com.lordarex.sdk.core.http;

import android.net.Uri;
import android.os.*;

import org.json.JSONObject;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

public class HttpClient {

    private static HttpClient instance;

    private ExecutorService executor;

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void init() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public void destroy() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public void post(String url, Map<String, String> params, Callback callback) {
        executor.execute(() -> {
            JSONObject result;
            try {
                Uri.Builder body = new Uri.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    body.appendQueryParameter(param.getKey(), param.getValue());
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8));
                }
                try (InputStream in = conn.getInputStream()) {
                    // The \A delimiter makes next() return the whole response body as one token,
                    // which is then parsed as a single JSON object.
                    result = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                }
            } catch (Exception e) {
                result = new JSONObject(Collections.singletonMap("msg", String.valueOf(e.getMessage())));// code -1
            }
            JSONObject answer = result;
            // Answers are posted through a main-looper Handler so callbacks can touch views. A
            // server answer with no code field also reads as -1.
            new Handler(Looper.getMainLooper())
                    .post(() -> callback.onAnswer(answer.optInt("code", -1), answer.optString("msg"), answer));
        });
    }

    // code 0: the server's data; else its code and msg, -1 when it can't be reached
    public interface Callback {

        void onAnswer(int code, String msg, JSONObject data);
    }
}
