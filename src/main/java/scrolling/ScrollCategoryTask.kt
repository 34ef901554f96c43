package scrolling

import ly.img.android.pesdk.ui.panels.AudioGalleryToolPanel

/** Scrolls the audio tool's category list to the chosen category, once the list is laid out. */
class ScrollCategoryTask(private val audioPanel: AudioGalleryToolPanel) : Runnable {
    override fun run() {
        audioPanel.categoryListAdapter.scrollToIndex(audioPanel.uiStateAudio.trackIndex)
    }
}
