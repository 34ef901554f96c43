/*
 * Calls onDoubleTap2 on the view's gesture callback, when one is set.
 */
package com.fenriro.sdk.cameraui.ui.widget

internal class CameraGesturesSimpleAdapter(private val view: CameraGesturesView) : () -> Unit {
    override fun invoke() {
        view.cameraGestureCallback?.onDoubleTap2()
    }
}
