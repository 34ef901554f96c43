/*
 * When playingFromAuto is true, prepareToggle runs first on the calling thread. applyToggle then
 * runs on the IO dispatcher, and toggleJob keeps the launched job.
 */
package editor3

import androidx.lifecycle.viewModelScope
import app.dispatch.DispatcherHolder
import kotlinx.coroutines.launch

internal class ToggleBooleanLambda(private val owner: EditorFragment) : (Boolean) -> Unit {
    override fun invoke(playingFromAuto: Boolean) {
        if (playingFromAuto) {
            owner.getViewModel().prepareToggle()
        }
        owner.getViewModel().toggleJob =
            owner.getViewModel().viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
                owner.getViewModel().applyToggle(playingFromAuto)
            }
    }
}
