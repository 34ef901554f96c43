/*
 * Opens or closes the activity's expandable filter panel when the toggle changes, using a 500 ms
 * bouncing height animation, and dispatches FILTER_PANEL_OPEN or FILTER_PANEL_CLOSE on the camera
 * state. Both steps are skipped for the view when expandableView is null, but the event still goes
 * out. Afterwards fadeSeekBar gets true only when the panel was opened and the current filter is a
 * BaseFilter.FilterTag.
 */
package app.editor.ui

import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.CompoundButton
import app.filter.BaseFilter
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity
import ly.img.android.pesdk.ui.activity.widgets.buttons.ExpandToggleButton
import ly.img.android.pesdk.ui.widgets.CollapseAnimation
import ly.img.android.pesdk.ui.widgets.ExpandAnimation

class FilterPanelToggleListener (
    private val activity: CameraPreviewActivity
) : CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The listener expects an ExpandToggleButton; attaching it to any other button type throws
        // ClassCastException here.
        val panelToggle = buttonView as ExpandToggleButton
        if (isChecked) {
            activity.expandableView?.let { view ->
                view.measure(-1, -2)
                // The full height is read first, then the view is shrunk to 1 and made visible, so
                // the animation starts from a collapsed view and is given the measured height.
                val height = view.measuredHeight
                view.setHeight(1)
                view.visibility = View.VISIBLE
                val animation = ExpandAnimation(view, height)
                animation.interpolator = BounceInterpolator()
                animation.duration = 500L
                view.startAnimation(animation)
            }
            activity.cameraState.dispatchEvent(
                "CameraState.FILTER_PANEL_OPEN",
                false
            )
        } else {
            activity.cameraState.dispatchEvent(
                "CameraState.FILTER_PANEL_CLOSE",
                false
            )
            activity.expandableView?.let { view ->
                val height = view.getMeasuredHeight()
                val animation = CollapseAnimation(view, height)
                animation.interpolator = BounceInterpolator()
                animation.duration = 500L
                view.startAnimation(animation)
            }
        }
        val filter = activity.filterSettings.getFilterValue()
        activity.fadeSeekBar(
            isChecked && filter is BaseFilter.FilterTag,
            false
        )
    }
}
