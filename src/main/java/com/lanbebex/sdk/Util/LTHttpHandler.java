/*
 * Runs each GET on its own thread and posts the result back through LTUtil.runMainThread. A
 * counter per callback, keyed by identity, tracks requests in flight. request increments it before
 * the thread starts, take decrements it when a result arrives, and disconnect deletes the entry so
 * every outstanding result for that callback is dropped. Counting rather than a flag lets one
 * callback have several requests in flight.
 */
package com.lanbebex.sdk.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 后台线程发起 GET 请求，结果回到主线程。断开(disconnect)的回调不再收到结果
 */
public class LTHttpHandler {

    /** 每个回调还在等待的请求数 */
    private static final Map<LTUtil.HttpCallback, Integer> s_waiting = new IdentityHashMap<LTUtil.HttpCallback, Integer>();

    public static void request(final int requestType, final String requestUrl, final LTUtil.HttpCallback callback) {
        // The count is raised before the thread starts, so even an instant reply finds its entry.
        synchronized (s_waiting) {
            Integer count = s_waiting.get(callback);
            s_waiting.put(callback, count == null ? 1 : count + 1);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int resultCode;
                String result;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    // HTTP 200 maps to code 0, and other statuses pass through unchanged: a 404
                    // gives resultCode 404 with the error body as data.
                    resultCode = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? 0 : conn.getResponseCode();
                    // When there is no error body the stream is null, the loop below is skipped,
                    // and data becomes an empty string.
                    InputStream in = resultCode == 0 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    result = out.toString("UTF-8");
                    conn.disconnect();
                } catch (Exception e) {
                    // Connection errors and timeouts (5 s to connect, 10 s to read) become code
                    // -1, with the exception text as data.
                    resultCode = -1;
                    result = e.toString();
                }
                final int code = resultCode;
                final String data = result;
                LTUtil.runMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs on the main thread, so a disconnect made there before
                        // this task runs suppresses the callback.
                        if (take(callback)) {
                            callback.httpCallback(requestType, code, data);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns false after a disconnect. Otherwise it uses up one waiting slot and removes the
     * entry when the last slot goes, so finished callbacks are not kept. Example: count 2 becomes
     * 1, then the entry is removed.
     */
    private static boolean take(LTUtil.HttpCallback callback) {
        synchronized (s_waiting) {
            Integer count = s_waiting.get(callback);
            if (count == null) {
                return false;
            }
            if (count > 1) {
                s_waiting.put(callback, count - 1);
            } else {
                s_waiting.remove(callback);
            }
            return true;
        }
    }

    /**
     * 断开回调，它发出且未返回的请求结果都被丢弃
     */
    public static void disconnect(LTUtil.HttpCallback callback) {
        // Requests started after a disconnect register again and are delivered normally.
        synchronized (s_waiting) {
            s_waiting.remove(callback);
        }
    }
}
