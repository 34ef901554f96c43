package app.editor3

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.fenriro.sdk.veui.ui.widget.ActionableEffectView

/** The press animation of an effect tile: the tile shows pressed from its start. */
internal class EffectAnimatorListener(private val view: ActionableEffectView) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        view.isPressed = true
    }
}
