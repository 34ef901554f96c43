/*
 * Makes the delete image visible only when isDeleteBtnAvailable is true; otherwise it does nothing
 * and never hides the image.
 */
package app.editor3

import android.view.View
import com.fenriro.sdk.veui.ui.widget.BoardView

class BoardDeleteImageShowAction(
    private val boardView: BoardView,
    private val isDeleteBtnAvailable: Boolean
) : () -> Unit {

    override fun invoke() {
        if (isDeleteBtnAvailable) {
            boardView.binding.editorBoardDeleteImage.visibility = View.VISIBLE
        }
    }
}
