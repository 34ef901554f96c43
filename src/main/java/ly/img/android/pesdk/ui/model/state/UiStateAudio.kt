/*
 * Holds the current audio track, null when none is set, and its index, which starts at 0.
 */
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

class UiStateAudio : ImglyState() {
    @JvmField
    var track: AudioTrackAsset? = null

    @JvmField
    var trackIndex: Int = 0
}
