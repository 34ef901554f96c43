// Stand-in for Play services' OnSuccessListener (play-services-tasks, not served by Maven Central).
package com.google.android.gms.tasks;

/** Receives the result of a task that worked. */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
