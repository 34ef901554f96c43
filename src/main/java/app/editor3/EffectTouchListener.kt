package app.editor3

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.fenriro.sdk.veui.ui.widget.ActionableEffectView

/**
 * A press on an effect tile: its image grows to the pressed scale while held, and scales back when
 * let go; the tile's callback hears the press and the release of its effect. The touch is
 * consumed, so the tile gets the whole gesture (a scroll of the list cancels it).
 */
internal class EffectTouchListener(private val view: ActionableEffectView) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val effect = view.effect
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                view.binding.effectImageView.animate().apply {
                    scaleX(view.pressedScale)
                    scaleY(view.pressedScale)
                    duration = 200
                    setListener(view.gestureHandler)
                }.start()
                if (effect != null) view.callback?.onEffectPressed(effect)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view.resetScale()
                if (effect != null) view.callback?.onEffectReleased(effect)
            }
        }
        return true
    }
}
