/*
 * Turns each call into a Volley request whose listeners complete a Bolts TaskCompletionSource.
 * send queues the request and returns a continuation that runs afterDeserialization on the
 * background executor. current and currentSource hold the last request sent, and only get with
 * cancelCurrent reads them. load skips Volley and reads an asset on a background thread.
 */
package com.renleren.common;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.renleren.common.utils.FileUtils;
import com.renleren.common.utils.JSONDeserializable;
import com.renleren.common.volley.volley.GsonRequest;
import com.renleren.common.volley.volley.PostGsonRequest;

import bolts.Task;
import bolts.TaskCompletionSource;

/**
 * ApiClient over Volley (GsonRequest and PostGsonRequest).
 */
public class VolleyApiClient implements ApiClient {

    private RequestQueue queue;

    private Request<?> current;
    private TaskCompletionSource<?> currentSource;

    private synchronized RequestQueue queue() {
        if (queue == null) queue = Volley.newRequestQueue(CFApp.getStoredContext());
        return queue;
    }

    private synchronized <T> Task<T> send(Request<T> request, TaskCompletionSource<T> source, boolean cancelCurrent) {
        // Only a request still waiting for its response is cancelled; trySetCancelled leaves a
        // source that has already completed unchanged.
        if (cancelCurrent && current != null && !current.hasHadResponseDelivered()) {
            current.cancel();
            currentSource.trySetCancelled();
        }
        // Every send replaces current, posts included, so a later cancelCurrent cancels whatever
        // was sent last.
        current = request;
        currentSource = source;
        queue().add(request);
        // onSuccess skips the continuation when the source failed or was cancelled, and passes
        // that state on.
        return source.getTask().onSuccess(task -> afterDeserialization(task.getResult()), Task.BACKGROUND_EXECUTOR);
    }

    /** A JSONDeserializable result finishes its own setup, off the main thread, before the task completes. */
    private static <T> T afterDeserialization(T result) {
        if (result instanceof JSONDeserializable) ((JSONDeserializable) result).afterDeserialization();
        return result;
    }

    @Override
    public <T> Task<T> get(String url, Class<T> type) {
        return get(url, type, false);
    }

    @Override
    public <T> Task<T> get(String url, Class<T> type, boolean cancelCurrent) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        // trySetResult and trySetError ignore a response that arrives after the source was
        // cancelled.
        return send(new GsonRequest<>(url, type, null, source::trySetResult, source::trySetError), source, cancelCurrent);
    }

    @Override
    public <T> Task<T> post(String url, Object body, Class<T> type) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        return send(new PostGsonRequest<>(url, body, type, null, source::trySetResult, source::trySetError), source, false);
    }

    @Override
    public <T> Task<T> load(String name, Class<T> type) {
        return Task.callInBackground(() -> afterDeserialization(
                GsonRequest.convertJsonString(FileUtils.strFromInputStream(CFApp.getStoredContext().getAssets().open(name)), type)));
    }
}
