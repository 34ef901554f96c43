// Stand-in for Play services' Tasks (play-services-tasks, not served by Maven Central): waiting on a
// task, which here is always complete.
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

/** Task helpers. */
public final class Tasks {
    private Tasks() {
    }

    /** A task that worked, with the result. */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    /** A task that failed with the exception. */
    public static <T> Task<T> forException(Exception e) {
        return new Task<>(null, e);
    }

    /** Returns the task's result, or throws its failure wrapped in an ExecutionException. */
    public static <T> T await(Task<T> task) throws ExecutionException {
        if (task.getException() != null) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
