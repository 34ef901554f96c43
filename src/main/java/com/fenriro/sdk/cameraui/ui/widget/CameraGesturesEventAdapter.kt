/*
 * Forwards a single-tap event and its coordinates to the view's gesture callback, and does nothing
 * while that callback is null.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.view.MotionEvent

internal class CameraGesturesEventAdapter(private val view: CameraGesturesView) : (MotionEvent, Float, Float) -> Unit {
    override fun invoke(event: MotionEvent, x: Float, y: Float) {
        view.cameraGestureCallback?.onSingleTap(
            event,
            x,
            y
        )
    }
}
