package ly.img.android.pesdk.ui.panels

/**
 * Reselects the current audio category if its index lies within the given range.
 *
 * @param rangeStart the lower border of the allowed range. (included)
 * @param rangeEnd the upper border of the allowed range. (excluded)
 */
class AudioCategoryRangeRunnable(
    private val audioPanel: AudioGalleryToolPanel,
    private val rangeStart: Int,
    private val rangeEnd: Int
) : Runnable {

    override fun run() {
        with(audioPanel) {
            val uiStateAudio = uiStateAudio
            val trackIndex = uiStateAudio.trackIndex
            // until excludes rangeEnd, as the KDoc states: rangeStart 2 and rangeEnd 5 accept 2, 3
            // and 4; rangeEnd <= rangeStart accepts nothing.
            if (trackIndex in rangeStart until rangeEnd) {
                categoryListAdapter.setSelectedIndex(trackIndex)
                categoryListAdapter.scrollToIndex(uiStateAudio.trackIndex)
            }
        }
    }
}
