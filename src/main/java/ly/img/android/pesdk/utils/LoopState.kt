package ly.img.android.pesdk.utils

/**
 * The state of a loop that runs on a [LoopThread]: it runs while [a] is true, and may wait on
 * [c] while [b] is true.
 */
class LoopState {
    /** Whether the loop goes on. */
    @Volatile
    @JvmField
    var a = true

    /** Whether the loop has nothing to do and may wait. */
    @Volatile
    @JvmField
    var b = false

    /** The lock the loop waits on; notifying it wakes the loop. */
    @JvmField
    val c = Object()
}
