/*
 * Handles audio overlay option clicks: id 0 toggles video playback, and id 1 removes the overlay
 * audio.
 */
package ly.img.android.pesdk.ui.panels

import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.BaseOption

class AudioOverlayItemClickListener(
    private val audioOverlayPanel: AudioOverlayOptionsToolPanel
) : ItemAdapter.ItemClickListener {

    override fun onItemClick(item: AdapterItem) {
        val optionId = (item as? BaseOption)?.id ?: -1
        when (optionId) {
            0 -> {
                val videoState = audioOverlayPanel.videoState
                if (videoState.isPlayingNow) videoState.stopVideo() else videoState.startVideo()
            }
            1 -> {
                // The source and the track length are both cleared before updateState(), so the
                // seek slider is refreshed from the emptied values.
                audioOverlayPanel.audioOverlaySettings.audioSource = null
                audioOverlayPanel.audioOverlaySettings.audioTrackLength = 0L
                audioOverlayPanel.seekSlider.updateState()
            }
        }
    }
}
