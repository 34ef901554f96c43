package customaudio

import androidx.fragment.app.Fragment
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset

/**
 * A custom source of tracks that the audio tool shows beside its categories, for a
 * CustomAudioItem: the host's fragment class. The tool hands it the callbacks below and tells it
 * when the tool closes or another source is chosen.
 */
abstract class AudioPanelFragment : Fragment() {

    enum class PlayState { PLAY, PAUSED, STOPPED }

    /** Hands the tool the track chosen here (null clears it) and whether the user chose it. */
    var onTrackChange: ((AudioTrackAsset?, Boolean) -> Unit)? = null

    /** Has the tool's player play, pause or stop the chosen track. */
    var onPlayStateChange: ((PlayState) -> Unit)? = null

    /** The state of the tool's player. */
    var playStateProvider: (() -> PlayState)? = null

    /** Clears the tool's selection and has the other custom sources refresh theirs. */
    var onRefresh: (() -> Unit)? = null

    abstract fun onPanelDetach()

    abstract fun stopPlayback()

    abstract fun clearSelection()

    abstract fun onOtherTrackSelected()

    abstract fun refreshTrackState()
}
