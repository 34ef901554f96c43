/*
 * Applies each frame's animated value, cast to Int, as the board background color, so the animator
 * must produce Int values.
 */
package app.editor3

import android.animation.ValueAnimator
import com.fenriro.sdk.veui.ui.widget.BoardView

class BoardBackgroundColorUpdater(
    private val boardView: BoardView
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        boardView.setBackgroundColor(animation.animatedValue as Int)
    }
}
