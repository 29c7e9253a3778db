/* Small working replacement for the OkGo HTTP library, which no registry here serves: only what this app calls. */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRequest<T> {
    public final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    /** This replacement never caches, which is what NO_CACHE, the one mode it knows, asks for. */
    public GetRequest<T> cacheMode(CacheMode cacheMode) {
        return this;
    }

    /** Fetches the url on a thread of its own; the callback answers on the main thread. */
    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // A bare HttpURLConnection with no timeouts, headers or client settings, unlike
                // OkGo, which sends through its configured OkHttp client.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream body = connection.getInputStream()) {
                    T result = callback.convertResponse(body, connection.getContentLengthLong());
                    main.post(() -> callback.onSuccess(result));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                main.post(() -> callback.onError(e));
            }
        }).start();
    }
}
