package ly.img.android.pesdk.utils

import android.os.Handler
import ly.img.android.opengl.GlThread
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue

/**
 * The editor's threads: the main (UI) thread, one worker thread that runs its tasks in the order
 * they are added, and a pool for work that may run side by side.
 */
class ThreadUtils private constructor() {

    /** A piece of work for the main thread or the pool. */
    abstract class ThreadTask : Runnable

    /** A thread of its own with a name, started by the caller. */
    abstract class NamedThread(name: String) : Thread(name) {
        /** Runs the task once more, on a new thread of the same name. */
        fun startTask() {
            Thread(this, name).start()
        }
    }


    /** A named task for the worker thread. */
    abstract class WorkerTask(@JvmField val name: String) : Runnable

    /** A result handed from one thread to another: [deliver] sets it and wakes the waiting thread. */
    class ResultHandoff<T> {
        class Flag {
            @JvmField val lock = Object()
            @Volatile @JvmField var isDone = false
        }

        @JvmField val flag = Flag()
        @JvmField var result: T? = null

        fun deliver(result: T) {
            synchronized(flag.lock) {
                this.result = result
                flag.isDone = true
                flag.lock.notifyAll()
            }
        }
    }

    private val queue = LinkedBlockingQueue<WorkerTask>()

    private val thread = Thread({
        while (true) {
            val task = queue.take()
            try {
                task.run()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }, "ImglyWorker").also {
        it.isDaemon = true
        it.start()
    }

    /** Queues the task behind those already added. */
    fun addTask(task: WorkerTask) {
        queue.add(task)
    }

    companion object {
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
        private val pool by lazy { Executors.newCachedThreadPool() }

        /** The worker thread, made on first use. */
        @JvmStatic
        val worker: ThreadUtils by lazy { ThreadUtils() }

        private var glThread: GlThread? = null
        private var glUsers = 0

        /** Starts the GL thread for one more user; it runs until the last user releases it. */
        @JvmStatic
        @Synchronized
        fun acquireGlRender() {
            if (glUsers++ == 0) glThread = GlThread().also { it.start() }
        }

        /** Lets go of the GL thread; nothing happens when no user holds it. */
        @JvmStatic
        @Synchronized
        fun saveReleaseGlRender() {
            if (glUsers > 0 && --glUsers == 0) {
                glThread?.interrupt()
                glThread = null
            }
        }

        /** The GL thread while a user holds it. */
        @JvmStatic
        @Synchronized
        fun getGlThread(): GlThread? = glThread

        /** Runs the work on the GL thread; without one it is dropped, as there is nothing to draw. */
        @JvmStatic
        fun postOnGlThread(runnable: Runnable) {
            getGlThread()?.queueEvent(runnable)
        }

        @JvmStatic
        fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

        /** Runs at once on the main thread, else posts to it. */
        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            if (isMainThread()) runnable.run() else mainHandler.post(runnable)
        }

        /** Posts to the main thread, to run after what is queued there. */
        @JvmStatic
        fun postUi(runnable: Runnable) {
            mainHandler.post(runnable)
        }

        /** Runs on the pool. */
        @JvmStatic
        fun execute(runnable: Runnable) {
            pool.execute(runnable)
        }

        /** Runs the block on the main thread and waits for its result. */
        @JvmStatic
        fun <T> postAndWaitWithResult(block: () -> T): T {
            if (isMainThread()) return block()
            val task = FutureTask(block)
            mainHandler.post(task)
            return task.get()
        }
    }
}
