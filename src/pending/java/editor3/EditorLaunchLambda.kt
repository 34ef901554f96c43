/*
 * Launches resetSession on the IO dispatcher in viewModelScope and stores the job in resetJob. It
 * then calls actionCallback's onReset without waiting for the reset to finish.
 */
package editor3

import androidx.lifecycle.viewModelScope
import app.dispatch.DispatcherHolder
import kotlinx.coroutines.launch

internal class EditorLaunchLambda(private val owner: EditorFragment) : () -> Unit {
    override fun invoke() {
        owner.getViewModel().resetJob =
            owner.getViewModel().viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
                owner.getViewModel().resetSession()
            }
        owner.actionCallback?.onReset()
    }
}
