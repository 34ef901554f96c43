/*
 * Shows each reported playback time in the fragment's duration format.
 */
package app.music.editor

import app.binding.EditTrackBinding

internal class PlaybackTimeUpdater(
    private val binding: EditTrackBinding,
    private val fragment: EditTrackDialog
) : (Long) -> Unit {

    override fun invoke(value: Long) {
        binding.playbackTimeText.text = fragment.formatDuration(value)
    }
}
