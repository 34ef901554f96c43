package ly.img.android.pesdk.utils

/** A named thread that runs the loop body once, with the loop's state [h]. */
class LoopThread(name: String, private val body: (LoopState) -> Unit) : Thread(name) {
    @JvmField
    val h = LoopState()

    override fun run() {
        body(h)
    }

    /** Ends the loop: wakes it from its wait and waits until the thread has ended. */
    fun g() {
        h.a = false
        synchronized(h.c) { h.c.notifyAll() }
        i()
    }

    /** Waits until the thread has ended; from the thread itself it returns at once. */
    fun i() {
        if (currentThread() !== this) {
            join()
        }
    }
}
