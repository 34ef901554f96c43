/*
 * When a voice effect is chosen, runs PushVoiceOverCoroutine in the view model's scope on the main
 * dispatcher, so clearing the view model cancels that work.
 */
package app.editor.callbacks2

import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class VoiceEffectSelectedHandler(
    private val editor: VideoEditorV2ViewModel
) : (EditorMusicEffect) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(voiceEffect: EditorMusicEffect) {
        // The coroutine object is cast to a suspend block so that launch can run it.
        editor.viewModelScope.launch(
            Dispatchers.Main,
            block = PushVoiceOverCoroutine(null, editor, voiceEffect) as suspend CoroutineScope.() -> Unit
        )
    }
}
