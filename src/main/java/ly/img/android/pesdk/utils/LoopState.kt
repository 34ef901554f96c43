package ly.img.android.pesdk.utils

/**
 * The state of a loop that runs on a [LoopThread]: it runs while [isRunning] is true, and may wait
 * on [lock] while [isIdle] is true.
 */
class LoopState {
    /** Whether the loop goes on. */
    @Volatile
    @JvmField
    var isRunning = true

    /** Whether the loop has nothing to do and may wait. */
    @Volatile
    @JvmField
    var isIdle = false

    /** The lock the loop waits on; notifying it wakes the loop. */
    @JvmField
    val lock = Object()
}
