/*
 * One Runnable type serves several posted tasks and chooses by kind how to treat target. Kinds 0
 * to 3 forward to a call on the cast target, kind 4 runs a debounced readiness check, and any
 * other kind requests layout on a TrimSlider. Each kind must be paired with a target of the
 * matching type.
 */
package app.editor3

import app.debounce.Debouncer
import app.tasks.TaskQueue
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import com.smartlook.h9_2
import com.swmansion.gesturehandler.core.GestureHandler
import java.util.concurrent.CountDownLatch
import ly.img.android.pesdk.ui.widgets.TrimSlider

class DispatchRunnable(
    val target: Any,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> EditorOverlayView.a(target as EditorOverlayView)
            1 -> (target as TaskQueue.PendingTask).execute()
            2 -> h9_2.f(target as CountDownLatch)
            3 -> (target as GestureHandler<*>).e()
            4 -> {
                val debouncer = target as Debouncer
                // Clearing pending atomically lets only one queued run act per request; later runs
                // find it false and do nothing.
                if (debouncer.pending.compareAndSet(true, false)) {
                    val session = debouncer.session
                    if (session.isReady()) {
                        // While started, entries are filled from their providers once, and started
                        // stays true until checkReady passes; when not started, the code goes
                        // straight on.
                        val shouldSuspend = if (debouncer.started) {
                            if (!debouncer.flag) {
                                debouncer.flag = true
                                for (entry in debouncer.entries) {
                                    entry.value = entry.provider()
                                }
                            }
                            val ready = debouncer.checkReady()
                            debouncer.started = !ready
                            ready
                        } else {
                            true
                        }
                        if (shouldSuspend) {
                            debouncer.onReady()
                            session.stop()
                            session.start()
                            // The session restart follows onReady, and a reschedule requested in
                            // the meantime is consumed here and leads to a reset.
                            if (debouncer.rescheduled.compareAndSet(true, false)) {
                                debouncer.reset()
                            }
                        } else {
                            debouncer.reset()
                        }
                    } else if (debouncer.enabled) {
                        debouncer.reset()
                    }
                }
            }
            else -> {
                val trimSlider = target as TrimSlider
                trimSlider.requestLayout()
            }
        }
    }
}
