/*
 * On click, shows the voice recording button and asks the fragment's view model to start recording
 * again.
 */
package app.music.editor

import android.view.View
import app.binding.TimelineEffectEditorBinding

internal class VoiceRecordClickHandler(
    private val binding: TimelineEffectEditorBinding,
    private val fragment: ZenteToFragment
) : (View) -> Unit {
    override fun invoke(it: View) {
        binding.voiceRecordingButton.visibility = View.VISIBLE
        fragment.viewModel.startVoiceReRecording()
    }
}
