/*
 * Handles the trim panel's option clicks: id 2 toggles video playback, and id 3 removes the
 * current video from the composition and then accepts the menu.
 */
package ly.img.android.pesdk.ui.panels

import kotlin.concurrent.write
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.BaseOption

class VideoCompositionTrimItemClickListener(
    private val videoCompositionTrimPanel: VideoCompositionTrimToolPanel
) : ItemAdapter.ItemClickListener {

    override fun onItemClick(item: AdapterItem) {
        // Items that are not a BaseOption get -1 and fall through without effect.
        val optionId = (item as? BaseOption)?.id ?: -1
        val videoState = videoCompositionTrimPanel.videoState
        when (optionId) {
            // Play / stop video button
            2 -> if (videoState.isPlayingNow) videoState.stopVideo() else videoState.startVideo()

            // Delete button
            3 -> {
                videoState.video?.let { video ->
                    videoCompositionTrimPanel.compositionSettings.apply {
                        // The list is changed under the settings' write lock, and the events are
                        // dispatched only after the lock is released.
                        lock.write {
                            videoList.remove(video)
                        }
                        dispatchEvent("VideoCompositionSettings.VIDEO_REMOVED", false)
                        dispatchEvent("VideoCompositionSettings.VIDEO_LIST_CHANGED", false)
                        addNewSingleRequest()
                    }
                }
                // This runs for the delete id even when no video is set, so the menu is accepted
                // either way.
                videoCompositionTrimPanel.menuState.dispatchEvent("UiStateMenu.ACCEPT_CLICKED", false)
            }
        }
    }
}
