/*
 * Observer that acts once, on the first emitted value that differs from the given one.
 */
package app.editor.timeline

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

class OneShotObserver(
    private val value: Long?,
    private val changed: Ref.BooleanRef,
    private val liveData: LiveData<Long?>,
    private val action: () -> Unit,
) : Observer<Long?> {
    override fun onChanged(t: Long?) {
        if (t != value) {
            // Setting the shared flag before detaching tells RemoveObserverRunnable to skip its
            // own removal and action.
            changed.element = true
            liveData.removeObserver(this)
            action()
        }
    }
}
