/*
 * Runs HTTP requests with HttpURLConnection. The asynchronous request overloads queue execute on a
 * shared thread pool and pass its result to deliver, which posts it to the main thread.
 * requestSync calls execute directly on the caller's thread. execute is the single path for every
 * request: it builds the URL and any form with encode, reads the reply, and turns a status of 400
 * or more into a ServerError through toError. The executor and the main-thread handler are the
 * only state shared between calls.
 */
package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.Gson;
import com.s1.lib.config.AppConfig;
import com.s1.lib.util.Logger;
import com.s1.lib.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the SDK server. A path is relative to AppConfig.SERVER_URL unless it starts with
 * "http". GET parameters go in the query string, POST parameters in a form body. With no bean
 * class the whole reply text is handed over; with one, the reply's "result" member bound to it.
 * A failure is a ServerError: the reply's err_code and err_detail, or the HTTP status. The
 * flags are passed by the callers as they are and ask for nothing here.
 */
public final class NetworkHelper {
    private static final String TAG = "NetworkHelper";
    /**
     * Fifteen seconds, set separately as the connect timeout and as the read timeout, so it does
     * not bound the whole request.
     */
    private static final int DEFAULT_TIMEOUT_MS = 15000;

    /**
     * A cached pool starts threads as concurrent requests need them and reuses idle ones, so
     * requests never wait behind each other in a queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so deliver can run listener callbacks on the UI thread from
     * whichever pool thread finished the request.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NetworkHelper() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static void request(String method, String path, Map<String, ?> params, int flags, Class<?> bean,
            RequestListener listener) {
        request(method, path, params, flags, bean, DEFAULT_TIMEOUT_MS, listener);
    }

    public static void request(final String method, final String path, final Map<String, ?> params, final int flags,
            final Class<?> bean, final int timeoutMs, final RequestListener listener) {
        // The request runs even with a null listener; deliver then drops the result.
        EXECUTOR.execute(() -> deliver(execute(method, path, params, null, null, bean, timeoutMs), listener));
    }

    /** Sends the bytes as the body of a POST, with the query parameters in the URL. */
    public static void request(final String contentType, final byte[] body, final String path, final int flags,
            final Map<String, ?> query, final RequestListener listener) {
        // Because body is non-null here, execute puts the query map into the URL and sends these
        // bytes with the caller's content type.
        EXECUTOR.execute(() -> deliver(execute("POST", path, query, contentType, body, null, DEFAULT_TIMEOUT_MS),
                listener));
    }

    /** Runs the request on the calling thread: the reply text (or bean), or a ServerError. */
    public static Object requestSync(String method, String path, Map<String, ?> params, int flags, Class<?> bean) {
        return requestSync(method, path, params, flags, bean, DEFAULT_TIMEOUT_MS);
    }

    public static Object requestSync(String method, String path, Map<String, ?> params, int flags, Class<?> bean,
            int timeoutMs) {
        // Blocks the caller for up to the connect and read timeouts. On Android's main thread the
        // network call throws, and execute's catch returns that as a -1 error.
        return execute(method, path, params, null, null, bean, timeoutMs);
    }

    private static void deliver(final Object result, final RequestListener listener) {
        if (listener == null) {
            return;
        }
        // Both outcomes are posted rather than called directly, so a listener always runs on the
        // main thread, after request has returned.
        MAIN.post(() -> {
            if (result instanceof ServerError) {
                listener.onError((ServerError) result);
            } else {
                listener.onSuccess(result);
            }
        });
    }

    private static Object execute(String method, String path, Map<String, ?> params, String contentType,
            byte[] body, Class<?> bean, int timeoutMs) {
        HttpURLConnection connection = null;
        try {
            // The prefix test also matches "https", so absolute URLs of either scheme skip
            // SERVER_URL.
            String url = path.startsWith("http") ? path : AppConfig.SERVER_URL + path;
            String form = encode(params);
            // Any non-null body forces POST, whatever method says.
            boolean post = "POST".equalsIgnoreCase(method) || body != null;
            // Example: a GET with {a=1} on "/x?v=2" gives "/x?v=2&a=1". A POST without a body
            // keeps the form out of the URL and sends it as the body instead. A byte-body POST
            // puts the form in the URL.
            if (form.length() > 0 && (!post || body != null)) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            Logger.debug(TAG, method + " " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // Only POST or GET is ever set, so any other method string is sent as GET.
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                byte[] data = body != null ? body : form.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        body != null ? contentType : "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
            }
            int status = connection.getResponseCode();
            // Error replies are read from the error stream so that toError can read the server's
            // err_code and err_detail.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream can return null when there is no body; the text is then empty.
            String text = in == null ? "" : new String(StreamUtils.readBytes(in), "UTF-8");
            if (status >= 400) {
                return toError(status, text);
            }
            if (bean == null) {
                return text;
            }
            // A reply that is not a JSON object throws here and ends in the catch below as a -1
            // error.
            JsonElement result = JsonParser.parseString(text).getAsJsonObject().get("result");
            return new Gson().fromJson(String.valueOf(result), bean);
        } catch (Exception e) {
            Logger.error(TAG, path + ": " + e);
            // String.valueOf turns a null exception message into "null", so err_detail is never
            // null on this path.
            return new ServerError(-1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                // Runs on every path, including the early returns and the catch.
                connection.disconnect();
            }
        }
    }

    private static ServerError toError(int status, String text) {
        try {
            JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
            // Both members must be present. A missing one, or text that is not a JSON object,
            // throws a RuntimeException, and the raw status and text are used instead.
            return new ServerError(reply.get("err_code").getAsInt(), reply.get("err_detail").getAsString());
        } catch (RuntimeException e) {
            return new ServerError(status, text);
        }
    }

    private static String encode(Map<String, ?> params) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Each key and value is URL-encoded in the map's own iteration order. Example:
                // {q="a b", n=1} gives "q=a+b&n=1". A null value is sent as the text "null".
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return form.toString();
    }
}
