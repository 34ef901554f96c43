package autocut

import androidx.lifecycle.Observer
import app.effects6.TimelineState
import app.view.IconLoader.resolveThemeResourceId

/**
 * Shows the playback state on the play button, with the icon of the state's theme attribute.
 */
class PlaybackStateObserver(private val fragment: AutoCutFragment) : Observer<TimelineState> {

    override fun onChanged(value: TimelineState) {
        // A state without icon, or a theme without the attribute, leaves the icon as it is.
        val icon = value.iconRes?.let { fragment.requireContext().resolveThemeResourceId(it) } ?: 0
        if (icon != 0) {
            fragment.binding.autocutPlayButton.setImageResource(icon)
        }
    }
}
