/*
 * Computes the delete image's on-screen bounds on each call, grown on every side by the
 * board_delete_btn_padding dimension, read fresh from resources each time.
 */
package app.editor3

import android.content.Context
import android.graphics.Rect
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.misavia.learning.R

class BoardDeleteRectProvider(
    private val context: Context,
    private val boardView: BoardView
) : () -> Rect {

    override fun invoke(): Rect {
        val location = intArrayOf(0, 0)

        val spacing = context.resources.getDimensionPixelSize(R.dimen.board_delete_btn_padding)
        boardView.binding.editorBoardDeleteImage.getLocationOnScreen(location)

        val left = location[0]
        val top  = location[1] - spacing

        val right  = location[0] + boardView.binding.editorBoardDeleteImage.width + spacing
        val bottom = location[1] + boardView.binding.editorBoardDeleteImage.height + spacing

        // Left gets its padding here rather than above: an image at (100, 200) sized 40x40 with
        // padding 8 gives Rect(92, 192, 148, 248).
        return Rect(left - spacing, top, right, bottom)
    }
}
