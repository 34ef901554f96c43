/*
 * Forwards each reported duration unchanged to the overlay view's setDuration.
 */
package editor3

import app.binding.EditorOverlayBinding

class DurationListener(
    private val binding: EditorOverlayBinding
) : (Int) -> Unit {

    override fun invoke(duration: Int) {

        binding.overlayView.setDuration(duration)

    }

}
