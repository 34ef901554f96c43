package ly.img.android.pesdk.ui.widgets

import android.view.animation.Animation
import android.view.animation.Transformation

/** Grows the expandable view from nothing to its height. */
class ExpandAnimation(private val view: ExpandableView, private val height: Int) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        view.setHeight((height * interpolatedTime).toInt())
    }

    override fun willChangeBounds(): Boolean = true
}
