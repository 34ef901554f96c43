/*
 * Builds an unstarted 250 ms animator that blends the first two entries of boardView.k with
 * ArgbEvaluator, pushing each frame to the board background.
 */
package app.editor3

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import com.fenriro.sdk.veui.ui.widget.BoardView

class BoardColorAnimatorFactory(
    private val boardView: BoardView
) : () -> ValueAnimator {

    override fun invoke(): ValueAnimator {
        return ValueAnimator().apply {
            setIntValues(boardView.k[0], boardView.k[1])
            setEvaluator(ArgbEvaluator())
            addUpdateListener(BoardBackgroundColorUpdater(boardView))
            duration = 250
        }
    }
}
