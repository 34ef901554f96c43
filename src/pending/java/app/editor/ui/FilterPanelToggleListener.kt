package app.editor.ui

import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.CompoundButton
import app.filter.BaseFilter
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity
import ly.img.android.pesdk.ui.activity.widgets.buttons.ExpandToggleButton
import ly.img.android.pesdk.ui.widgets.x_2
import ly.img.android.pesdk.ui.widgets.y_2

class FilterPanelToggleListener (
    private val activity: CameraPreviewActivity
) : CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val panelToggle = buttonView as ExpandToggleButton
        if (isChecked) {
            activity.u?.let { view ->
                view.measure(-1, -2)
                val height = view.measuredHeight
                view.setHeight(1)
                view.visibility = View.VISIBLE
                val animation = x_2(view, height)
                animation.interpolator = BounceInterpolator()
                animation.duration = 500L
                view.startAnimation(animation)
            }
            activity.k0().e(
                "CameraState.FILTER_PANEL_OPEN",
                false
            )
        } else {
            // On close the state event goes out before the collapse animation, the reverse of the
            // opening order.
            activity.k0().e(
                "CameraState.FILTER_PANEL_CLOSE",
                false
            )
            activity.u?.let { view ->
                val height = view.getMeasuredHeight()
                val animation = y_2(view, height)
                animation.interpolator = BounceInterpolator()
                animation.duration = 500L
                view.startAnimation(animation)
            }
        }
        val filter = activity.l0().E()
        // The first flag is true only while the panel is open and the current filter is a
        // FilterTag.
        activity.o0(
            isChecked && filter is BaseFilter.FilterTag,
            false
        )
    }
}
