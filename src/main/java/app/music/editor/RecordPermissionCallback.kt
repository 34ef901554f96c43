/*
 * When the Boolean result is true and the view model reports it is playing, prepares the voice
 * recorder and posts START_VOICE_RECORDING.
 */
package app.music.editor

import androidx.activity.result.ActivityResultCallback

internal class RecordPermissionCallback(val owner: ZenteToFragment) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(it: Boolean) {
        if (it) {
            with(owner.viewModel) {
                // When the result is false or playback is not running, nothing happens.
                if (isPlayingNow()) {
                    voiceRecorder.prepare(voiceRecorderListener)
                    editorState.postValue(ZenteToViewModel.EditorState.START_VOICE_RECORDING)
                }
            }
        }
    }
}
