/*
 * Runs one of two deferred jobs, chosen by kind. Kind 0 hands a Task to a Dispatcher.Entry's
 * dispatcher. Any other kind runs a block while holding RenderLocks.glLock and delivers its result
 * through a ResultHandoff.
 */
package dispatch

import glsync.RenderLocks

import ly.img.android.pesdk.utils.ThreadUtils

import tasks.Task

class DispatchRunnable(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {

    override fun run() {
        when (this.kind) {
            0 -> handleDispatch()
            else    -> handleEnqueue()
        }
    }

    private fun handleDispatch() {
        val subscriber = this.target as Dispatcher.Entry
        val event = this.argument as Task<*>
        // The empty block waits until no other thread holds the task's monitor.
        synchronized(event) {}
        subscriber.dispatcher.dispatch(event)
    }

    private fun handleEnqueue() {
        @Suppress("UNCHECKED_CAST")
        val glJob = this.target as ThreadUtils.ResultHandoff<Any?>
        val block = this.argument as Function0<*>
        synchronized(RenderLocks.glLock) {
            glJob.deliver(block.invoke())
        }
    }
}
