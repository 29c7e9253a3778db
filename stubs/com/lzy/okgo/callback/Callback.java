/* Small working replacement for the OkGo HTTP library, which no registry here serves: only what this app calls. */
package com.lzy.okgo.callback;

import java.io.InputStream;

/**
 * OkGo's Callback is an interface whose onSuccess and onError receive a Response wrapper, not bare
 * values as here.
 */
public abstract class Callback<T> {
    /** Runs off the main thread: turns the response body into the result. */
    public abstract T convertResponse(InputStream body, long length) throws Exception;

    /** Runs on the main thread. */
    public abstract void onSuccess(T result);

    /** Runs on the main thread when the request or the conversion fails. */
    public void onError(Exception e) {
    }
}
