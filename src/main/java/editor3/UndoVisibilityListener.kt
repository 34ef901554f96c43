/*
 * Shows the undo button when the flag is true and hides it otherwise; INVISIBLE keeps the button's
 * layout space, unlike GONE.
 */
package editor3

import android.view.View
import app.binding.EditorOverlayBinding

class UndoVisibilityListener(
    private val binding: EditorOverlayBinding
) : (Boolean) -> Unit {

    override fun invoke(applied: Boolean) {

        binding.overlayView.binding.undoButton.visibility = (
            if (applied) {

                View.VISIBLE

            } else {

                View.INVISIBLE

            }
        )

    }

}
