/*
 * Forwards each zoom value to the view's gesture callback, if one is set.
 */
package com.fenriro.sdk.cameraui.ui.widget

internal class CameraGesturesIntAdapter(private val view: CameraGesturesView) : (Int) -> Unit {
    override fun invoke(zoom: Int) {
        view.cameraGestureCallback?.onZoomChanged(zoom)
    }
}
