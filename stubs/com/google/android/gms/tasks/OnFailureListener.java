// Stand-in for Play services' OnFailureListener (play-services-tasks, not served by Maven Central).
package com.google.android.gms.tasks;

/** Receives the exception of a task that failed. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
