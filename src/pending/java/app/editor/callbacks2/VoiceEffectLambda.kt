/*
 * Launches PushVoiceOverCoroutine for the given voice effect in the editor's viewModelScope on the
 * main dispatcher; invoke returns without waiting, and the work ends with that scope.
 */
package app.editor.callbacks2

import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ui.editor.v2.e0_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VoiceEffectLambda(private val editor: e0_2) : Function1<@kotlin.ParameterName(name = "voiceEffect") EditorMusicEffect, Unit?> {
    override fun invoke(voiceEffect: EditorMusicEffect) {
        editor.viewModelScope.launch(Dispatchers.Main, block = PushVoiceOverCoroutine(editor, voiceEffect))
    }
}
