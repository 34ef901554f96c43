package app.ui2

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.misavia.learning.R
import player.PlayerControlView

class PlayerControlsRunnable(
    private val target: Any,
    private val type: Int
) : Runnable {
    override fun run() {
        // Type 0 reports the end of a counter animation with a fresh, unstarted ValueAnimator; any
        // other type refreshes player controls for minimal mode.
        when (type) {
            0 -> {
                (target as CounterAnimationView).animatorListener?.onAnimationEnd(
                    ValueAnimator()
                )
            }
            else -> {
                val controls = target as PlayerControlView
                controls.minimalControls?.visibility =
                    if (controls.isMinimalMode) View.VISIBLE else View.INVISIBLE
                val timeBar = controls.timeBar
                if (timeBar != null) {
                    val bottomMargin = controls.controlView.resources
                        .getDimensionPixelSize(R.dimen.exo_styled_progress_margin_bottom)
                    val layoutParams = timeBar.layoutParams as ViewGroup.MarginLayoutParams?
                    if (layoutParams != null) {
                        // Minimal mode drops the time bar's bottom margin to zero; otherwise the
                        // dimension resource applies.
                        layoutParams.bottomMargin = if (controls.isMinimalMode) 0 else bottomMargin
                        // Reassigning layoutParams requests a new layout; mutating the object
                        // alone would not.
                        timeBar.layoutParams = layoutParams
                    }
                    if (timeBar is com.google.android.exoplayer2.ui.b_2) {
                        val minimalMode = controls.isMinimalMode
                        val bounds: Rect = timeBar.d
                        val animator: ValueAnimator = timeBar.V
                        // A running animator is cancelled first so its updates cannot overwrite
                        // the fields set below.
                        if (minimalMode) {
                            if (animator.isStarted) {
                                animator.cancel()
                            }
                            timeBar.o0 = true
                            timeBar.n0 = 0f
                            timeBar.invalidate(bounds)
                        } else {
                            val uxState = controls.uxState
                            if (uxState == 1) {
                                if (animator.isStarted) {
                                    animator.cancel()
                                }
                                timeBar.o0 = false
                                timeBar.n0 = 0f
                                timeBar.invalidate(bounds)
                            } else if (uxState != 3) {
                                if (animator.isStarted) {
                                    animator.cancel()
                                }
                                timeBar.o0 = false
                                timeBar.n0 = 1f
                                timeBar.invalidate(timeBar.d)
                            }
                        }
                    }
                }
                // Each control view stays visible unless minimal mode is on and the view is one to
                // hide in that mode.
                for (view in controls.controlViews) {
                    view.visibility =
                        if (controls.isMinimalMode && PlayerControlView.shouldHideInMinimalMode(view)) View.INVISIBLE else View.VISIBLE
                }
            }
        }
    }


}
