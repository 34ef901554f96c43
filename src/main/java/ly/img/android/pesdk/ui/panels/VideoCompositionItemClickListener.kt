/*
 * Dispatches clicks on option items by id: 0 toggles video playback, 1 undoes and 2 redoes the
 * panel's local state.
 */
package ly.img.android.pesdk.ui.panels

import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.BaseOption

class VideoCompositionItemClickListener(
    private val videoCompositionPanel: VideoCompositionToolPanel
) : ItemAdapter.ItemClickListener {

    override fun onItemClick(item: AdapterItem) {
        // Items that are not a BaseOption map to -1 and match no branch, as do unknown ids.
        val optionId = (item as? BaseOption)?.id ?: -1
        when (optionId) {
            0 -> {
                with(videoCompositionPanel.videoState) {
                    if (isPlayingNow) stopVideo() else startVideo()
                }
            }
            1 -> videoCompositionPanel.undoLocalState()
            2 -> videoCompositionPanel.redoLocalState()
        }
    }
}
