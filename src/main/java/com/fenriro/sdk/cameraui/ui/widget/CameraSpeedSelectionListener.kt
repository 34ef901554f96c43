/*
 * Reports each picker item change as a speed choice; the changed view's tag must be a SpeedOption,
 * or the cast throws ClassCastException.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.view.View
import app.camera.ui.SpeedOption

internal class CameraSpeedSelectionListener(private val overlayView: CameraOverlayView) : ItemPickerView.OnItemChangeListener {
    override fun onItemChanged(v: View) {
        overlayView.actionCallback?.onSpeedSelected(
            speed = v.tag as SpeedOption
        )
    }
}
