package ly.img.android.pesdk.ui.panels

/**
 * The index is checked when run, since the track may change after this runnable is created.
 */
class CategorySelectRunnable(
    private val audioPanel: AudioGalleryToolPanel,
    private val categoryIndex: Int
) : Runnable {

    override fun run() {
        // Only reselect if the given category is still the current one.
        val trackIndex = audioPanel.uiStateAudio.trackIndex
        if (trackIndex == categoryIndex) {
            audioPanel.categoryListAdapter.setSelectedIndex(categoryIndex)
            audioPanel.categoryListAdapter.scrollToIndex(categoryIndex)
        }
    }
}
