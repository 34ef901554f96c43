package app.editor3

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.fenriro.sdk.veui.ui.widget.ActionableEffectView

/**
 * A press on an effect tile: its image grows to the pressed scale while held, and scales back when
 * let go. The touch is not consumed, so the tile's clicks still come through.
 */
internal class EffectTouchListener(private val view: ActionableEffectView) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> view.binding.effectImageView.animate().apply {
                scaleX(view.pressedScale)
                scaleY(view.pressedScale)
                duration = 200
                setListener(view.gestureHandler)
            }.start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.resetScale()
        }
        return false
    }
}
