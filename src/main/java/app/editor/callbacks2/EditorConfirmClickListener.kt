package app.editor.callbacks2

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.EditVolumeBottomSheet

/**
 * Sets the voice volume only when callbacks is set. closeSheet(true) runs either way.
 */
internal class EditorConfirmClickListener(private val editorFragment: EditVolumeBottomSheet) : View.OnClickListener {
    override fun onClick(v: View) {
        editorFragment.callbacks?.setVoiceVolume(
            editorFragment.volumeParams.originalVolume,
            editorFragment.editVideoVolume
        )
        editorFragment.closeSheet(true)
    }
}
