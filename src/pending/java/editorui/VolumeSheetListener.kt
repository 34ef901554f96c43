package editorui

import app.music.editor.ZenteToCallbacks
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * The volume sheet's events go to the screen: each change of the slider is applied at once, and
 * cancelling puts the volume the sheet opened with back.
 */
internal class VolumeSheetListener(private val editor: EditorV2Fragment) : ZenteToCallbacks {
    override fun onTrackListUpdated() {
    }

    override fun setProgress(progress: Int, fromUser: Boolean) {
        // The sheet passes whether it edits the video volume as the second argument.
        editor.onVolumeApplied(progress, fromUser)
    }

    override fun setTrackingTouch(tracking: Boolean) {
    }

    override fun setVoiceVolume(volume: Int?, fromUser: Boolean) {
        // Called on cancel with the original volume; the second argument is again the video flag.
        editor.onVolumeDiscarded(volume, fromUser)
    }
}
