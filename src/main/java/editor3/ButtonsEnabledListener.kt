/*
 * Enables or disables the overlay's play icon, cover image and icon image together from one flag.
 */
package editor3

import app.binding.EditorOverlayBinding

class ButtonsEnabledListener(private val binding: EditorOverlayBinding) :
    Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        binding.overlayView.binding.apply {
            playIcon.setEnabled(p1)
            coverImage.setEnabled(p1)
            iconImage.setEnabled(p1)
        }
    }
}
