package ly.img.android.pesdk.utils

/** A named thread that runs the loop body once, with the loop's state [loopState]. */
class LoopThread(name: String, private val body: (LoopState) -> Unit) : Thread(name) {
    @JvmField
    val loopState = LoopState()

    override fun run() {
        body(loopState)
    }

    /** Ends the loop: wakes it from its wait and waits until the thread has ended. */
    fun quit() {
        loopState.isRunning = false
        synchronized(loopState.lock) { loopState.lock.notifyAll() }
        waitForEnd()
    }

    /** Waits until the thread has ended; from the thread itself it returns at once. */
    fun waitForEnd() {
        if (currentThread() !== this) {
            join()
        }
    }
}
