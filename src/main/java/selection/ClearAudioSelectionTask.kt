package selection

import ly.img.android.pesdk.ui.panels.AudioGalleryToolPanel

/** Clears the selected row of the audio tool's track list. */
class ClearAudioSelectionTask(private val audioPanel: AudioGalleryToolPanel) : Runnable {
    override fun run() {
        audioPanel.audioListAdapter.setSelection(null)
    }
}
