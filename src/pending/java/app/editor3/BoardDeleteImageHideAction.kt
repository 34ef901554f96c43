/*
 * Makes the delete image INVISIBLE, keeping its layout space, only when the delete button is
 * unavailable; otherwise nothing changes.
 */
package app.editor3

import android.view.View
import com.fenriro.sdk.veui.ui.widget.BoardView

class BoardDeleteImageHideAction(
    private val boardView: BoardView,
    private val isDeleteBtnAvailable: Boolean
) : () -> Unit {

    override fun invoke() {
        if (!isDeleteBtnAvailable) {
            boardView.binding.editorBoardDeleteImage.visibility = View.INVISIBLE
        }
    }
}
