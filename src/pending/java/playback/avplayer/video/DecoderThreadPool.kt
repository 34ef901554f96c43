/*
 * Runs decoder workers as WorkerTask jobs, each receiving this pool, on a fixed pool of
 * MAX_WORKERS threads, and tracks them by workerId.
 */
package playback.avplayer.video

import android.os.Process
import app.export4.VideoDecoderWorker
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import v4.WorkerTask

internal class DecoderThreadPool {

    internal val executor: ExecutorService = Executors.newFixedThreadPool(MAX_WORKERS)
    /**
     * Maps workerId to the value passed as the thread id to Process.setThreadPriority; it holds -1
     * until a thread is recorded. A present key means the worker has a task and has not been
     * released.
     */
    internal val priorityByWorker = ConcurrentHashMap<Int, Int>()
    internal val activeWorkerId = AtomicInteger(-1)

    fun submitWorker(activeId: Int, worker: VideoDecoderWorker) {
        // Each id is submitted only once until releaseWorker removes it, so repeated calls do
        // nothing.
        if (worker.workerId !in priorityByWorker.keys) {
            priorityByWorker[worker.workerId] = -1

            activeWorkerId.set(activeId)
            val task = WorkerTask(2, worker, this)
            executor.submit(task)
        }
    }

    fun releaseWorker(worker: VideoDecoderWorker) {
        val workerId = worker.workerId
        if (activeWorkerId.get() == workerId) {
            activeWorkerId.set(-1)
        }
        // Resets the recorded thread to the default priority before the entry is dropped, so a
        // later submitWorker call can run the worker again.
        priorityByWorker[workerId]?.let { priority ->
            if (priority != -1) {
                Process.setThreadPriority(priority, Process.THREAD_PRIORITY_DEFAULT)
            }
        }
        priorityByWorker.remove(workerId)
    }

    companion object {
        internal const val MAX_WORKERS: Int = 4
    }
}
