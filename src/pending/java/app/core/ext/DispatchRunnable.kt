/*
 * Runnable that performs one of three actions picked by kind, casting arg1 and arg2 to the types
 * that action needs. Kind 0 focuses a view and shows the soft keyboard; kind 1 runs a task, then
 * completes or fails its owning future; other kinds queue a task under the registry's key map
 * lock.
 */
package app.core.ext

import android.view.View
import android.view.inputmethod.InputMethodManager
import concurrent.ListenableFutureImpl
import futures.FutureState
import registry.TaskRegistry
import tasks.Task

class DispatchRunnable(
    private val kind: Int,
    private val arg1: Any?,
    private val arg2: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val view = arg1 as View
                val inputMethodManager = arg2 as InputMethodManager
                view.requestFocus()
                inputMethodManager.showSoftInput(view, 0)
            }
            1 -> {
                val runnable = arg1 as Runnable
                val callback = arg2 as ListenableFutureImpl.Listener
                try {
                    runnable.run()
                    val cb = callback as ListenableFutureImpl.Callback
                    val obj = cb.owner
                    // Completes the owning future with a null result
                    if (FutureState.casUpdater.compareAndSet(obj, null, FutureState.NULL_SENTINEL)) {
                        // The compare-and-set succeeds only while the state is still null, so a
                        // future already completed is left as it is.
                        FutureState.complete(obj)
                    }
                } catch (e: Exception) {
                    val cb = callback as ListenableFutureImpl.Callback
                    cb.onFailure(e)
                }
            }
            else -> {
                val registry = arg1 as TaskRegistry
                val task = arg2 as Task
                val map = registry.byKey
                synchronized(map) {
                    // The task is queued when its key is absent from the map or the registry does
                    // not report it as registered.
                    if (!registry.byKey.containsKey(task.key()) || !registry.isRegistered(task)) {
                        registry.pending.add(task)
                    }
                }
            }
        }
    }
}
