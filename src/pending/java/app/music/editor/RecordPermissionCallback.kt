package app.music.editor

import androidx.activity.result.ActivityResultCallback

class RecordPermissionCallback(val owner: ZenteToFragment) : ActivityResultCallback<Boolean> {
    /**
     * The flag says whether the permission was granted. On denial nothing happens.
     */
    override fun onActivityResult(it: Boolean) {
        if (it) {
            with(owner.viewModel) {
                if (canStartRecording()) {
                    voiceRecorder.startRecording(recorderErrorListener)
                    editorStateLive.postValue(ZenteToViewModel.EditorState.START_VOICE_RECORDING)
                }
            }
        }
    }
}
