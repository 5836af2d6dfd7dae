/*
 * Keeps listeners per exact URL string and adds an OkHttp network interceptor. When a response's
 * request URL has listeners and the response has a body, the interceptor swaps in a
 * ProgressResponseBody that reports to them.
 */
package com.vellatra.progress;

import com.vellatra.progress.body.ProgressResponseBody;

import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/** Download progress by URL: clients built through with() report each read of a watched URL's body. */
public final class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();
    private final Map<String, List<ProgressListener>> listeners = new HashMap<>();

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addResponseListener(String url, ProgressListener listener) {
        List<ProgressListener> list = listeners.get(url);
        // Lists are copy-on-write, so a body already iterating one keeps working while listeners
        // are added.
        if (list == null) listeners.put(url, list = new CopyOnWriteArrayList<>());
        list.add(listener);
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            List<ProgressListener> list;
            // The map is guarded by this instance's lock, the same lock addResponseListener holds.
            synchronized (this) {
                list = listeners.get(chain.request().url().toString());
            }
            // Responses for unwatched URLs, or without a body, pass through unchanged.
            if (list == null || response.body() == null) return response;
            return response.newBuilder().body(new ProgressResponseBody(response.body(), list)).build();
        });
    }
}
