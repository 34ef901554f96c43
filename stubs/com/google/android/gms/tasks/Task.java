// Stand-in for Play services' Task (play-services-tasks, not served by Maven Central): the result of
// an asynchronous call, here always complete when made.
package com.google.android.gms.tasks;

/** A finished call, holding its result or the exception it failed with. */
public class Task<T> {
    private final T result;
    private final Exception exception;

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Hands the result to the listener when the call worked. */
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    /** Hands the exception to the listener when the call failed. */
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    T getResult() {
        return result;
    }

    Exception getException() {
        return exception;
    }
}
