package ly.img.android.pesdk.ui.widgets

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/** Shrinks the expandable view from its height to nothing, and then takes it out of sight. */
class CollapseAnimation(private val view: ExpandableView, private val height: Int) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        if (interpolatedTime >= 1f) {
            view.visibility = View.GONE
        } else {
            view.setHeight(height - (height * interpolatedTime).toInt())
        }
    }

    override fun willChangeBounds(): Boolean = true
}
