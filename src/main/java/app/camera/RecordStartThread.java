/*
 * Worker thread whose messages RecordStartHandler processes.
 */
package app.camera;

import android.os.Handler;

import worker.WorkerThread;

public final class RecordStartThread extends WorkerThread {
    public RecordStartThread() {
        super("RecordStartThread");
    }

    @Override
    public final Handler createHandler() {
        return new RecordStartHandler(this);
    }
}
