/*
 * Timeout fallback for OneShotObserver: while the shared flag is still unset, it detaches that
 * observer and runs its own action.
 */
package app.editor.timeline

import androidx.lifecycle.LiveData
import kotlin.jvm.internal.Ref

class RemoveObserverRunnable(
    private val changed: Ref.BooleanRef,
    private val liveData: LiveData<Long?>,
    private val observer: OneShotObserver,
    private val action: () -> Unit,
) : Runnable {
    override fun run() {
        if (!changed.element) {
            liveData.removeObserver(observer)
            action()
        }
    }
}
