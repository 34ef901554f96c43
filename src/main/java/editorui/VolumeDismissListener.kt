package editorui

import android.content.DialogInterface
import android.util.Log
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.State
import logging.LoggerHolder

/**
 * Closing the volume sheet gives the tools back and returns to the panel the sheet was opened
 * from: the clip's for the video volume, else the selected track's.
 */
internal class VolumeDismissListener(private val editor: EditorV2Fragment, private val isVideo: Boolean) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        dialog.dismiss()
        editor.setVolumeEditingMode(false)

        with(editor.viewModel) {
            val message = "onCloseEditVolume video = $isVideo"
            Log.d("VEV2VM", message)
            LoggerHolder.logger?.log("VEV2VM", message)
            // Video always returns to the clip's panel; otherwise the panel of the selected
            // effect, or the first one when it has none.
            state.value = if (isVideo) {
                State.VideoEditing
            } else {
                editorDomain.getSelectedEffect()?.let { stateOf(it) } ?: State.Idle
            }
        }
    }
}
