package app.editor.callbacks2

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.EditVolumeBottomSheet

/**
 * Closes the sheet keeping what was changed: done, where cancel is EditorConfirmClickListener.
 * The volume already reached the host live; done tells it the editing is over, as the music
 * editor's own volume sheet's done does (onTrackListUpdated).
 */
internal class CloseClickListener(private val sheet: EditVolumeBottomSheet) : View.OnClickListener {
    override fun onClick(v: View) {
        sheet.callbacks?.onTrackListUpdated()
        sheet.closeSheet(false)
    }
}
