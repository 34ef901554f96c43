/*
 * A frame layout that passes each touch event reaching its own onTouchEvent to one optional
 * listener and always consumes it.
 */
package com.fenriro.sdk.core.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class CustomFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0) {

    private var motionEventListener: ((event: MotionEvent) -> Unit)? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        motionEventListener?.invoke(event)
        // Returning true even when there is no listener claims the gesture, so the later move and
        // up events of the same stream also arrive here.
        return true
    }

    fun setMotionEventListener(listener: (event: MotionEvent) -> Unit) {
        motionEventListener = listener
    }
}
