/*
 * Builds bolts continuations that log a task's failure through hasErrors and then either swallow
 * it, so the chain goes on with null, or pass the same result, error or cancellation to the next
 * task. feedTaskToSource and ignoreTask relay a task's outcome to a completion source or to a void
 * task.
 */
package com.renleren.common.utils;

import bolts.AggregateException;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

/**
 * Helpers for bolts Tasks: logging their errors, and passing a task's outcome on.
 */
public class TaskUtils {

    private static final String TAG = "TaskUtils";

    /** Logs the task's error, if any, and swallows it (the result is null). Raw so it fits any task. */
    @SuppressWarnings("rawtypes")
    public static final Continuation LogErrorContinuation = task -> {
        logTaskError(task);
        return null;
    };

    /** Logs the error of a faulted task (each cause of an AggregateException); true when it faulted or was cancelled. */
    public static boolean hasErrors(String tag, String msg, Task<?> task) {
        // Faulted is checked before cancelled; an AggregateException is logged whole and then once
        // per inner throwable.
        if (task.isFaulted()) {
            Log.w(tag, msg + ": " + task.getError(), task.getError());
            if (task.getError() instanceof AggregateException) logAggregateException(task.getError());
            return true;
        }
        if (task.isCancelled()) {
            Log.w(tag, msg + ": cancelled");
            return true;
        }
        return false;
    }

    public static boolean logTaskError(Task<?> task) {
        return hasErrors(TAG, "Task error", task);
    }

    public static void logAggregateException(Exception e) {
        if (e instanceof AggregateException) {
            for (Throwable cause : ((AggregateException) e).getInnerThrowables()) Log.w(TAG, "  \\--> " + cause, cause);
        } else {
            Log.w(TAG, "" + e, e);
        }
    }

    /** Logs the error and swallows it: the next task succeeds with null. */
    public static <T> Continuation<T, Void> getLogErrorContinuation(String tag, String msg) {
        return task -> {
            hasErrors(tag, msg, task);
            return null;
        };
    }

    /** Logs the error and passes the outcome on: the next task has the same result or error. */
    public static <T> Continuation<T, T> getPassThruLogErrorContinuation(String tag, String msg) {
        return task -> {
            if (hasErrors(tag, msg, task)) {
                // Throwing CancellationException makes bolts cancel the next task rather than
                // fault it.
                if (task.isCancelled()) throw new java.util.concurrent.CancellationException();
                // Rethrowing the same exception makes the next task fault with it, so later
                // continuations see the original error.
                throw task.getError();
            }
            return task.getResult();
        };
    }

    /**
     * Uses the shared tag and message, as logTaskError does.
     */
    public static <T> Continuation<T, T> getPassThruLogErrorContinuation() {
        return getPassThruLogErrorContinuation(TAG, "Task error");
    }

    /** Completes the source with the task's outcome once the task is done. */
    public static <T> void feedTaskToSource(Task<T> task, TaskCompletionSource<T> source) {
        // The trySet calls leave an already completed source as it is instead of throwing.
        task.continueWith(t -> {
            if (t.isFaulted()) source.trySetError(t.getError());
            else if (t.isCancelled()) source.trySetCancelled();
            else source.trySetResult(t.getResult());
            return null;
        });
    }

    /** The task without its result: completes, fails or is cancelled as the task does. */
    public static Task<Void> ignoreTask(Task<?> task) {
        return task.makeVoid();
    }
}
