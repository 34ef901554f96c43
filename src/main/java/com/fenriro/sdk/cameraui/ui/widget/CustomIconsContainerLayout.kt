/*
 * Lays out rows of titled icons, some paired with an item picker in a group, so that titles line
 * up in one column. Measuring first runs the normal pass, then finds the widest picker and the
 * widest title. It sets start margins that centre each title, or each grouped icon, in the title
 * column after the picker. Finally it widens itself to the picker width plus the title width.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import com.fenriro.sdk.core.ui.widget.TitledImageView
import com.misavia.learning.R
import app.camera.ui2.NonTitledViewFilter
import app.camera.ui2.TitledMeasuredViewFilter

class CustomIconsContainerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs, 0) {

    /**
     * Width of the first ItemPickerView inside each ViewGroup child, or 0 where there is none; at
     * least one ViewGroup child is needed, since maxOf throws on an empty sequence.
     */
    private fun getMaxPickerWidth(): Int =
        children.filter(ViewGroupFilter).maxOf { child ->
            (child as ViewGroup).children.firstOrNull { it is ItemPickerView }?.measuredWidth ?: 0
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val maxPickerWidth = getMaxPickerWidth()

        // widest titled view, limited by the widest picker when there is one
        var max = 0
        for (child in children) {
            val width = when (child) {
                is TitledImageView -> child.measuredWidth
                is ViewGroup -> child.children.firstOrNull { it is TitledImageView }?.measuredWidth ?: 0
                else -> 0
            }
            // Widths beyond the picker width are capped to it: with a picker of 120, children of
            // 80 and 150 give a max of 120.
            if (maxPickerWidth != 0 && width > maxPickerWidth) {
                max = maxPickerWidth
            } else if (width > max) {
                max = width
            }
        }

        val titledViews = children.filter(TitledMeasuredViewFilter)
        for (titledView in titledViews) {
            val layoutParams =
                titledView.layoutParams as ViewGroup.MarginLayoutParams
            // With a max of 100, a title 60 wide and a picker of 120, the margin is 20 + 120 =
            // 140.
            layoutParams.marginStart = (max - titledView.measuredWidth) / 2 + maxPickerWidth
            titledView.layoutParams = layoutParams
        }

        val withoutTitledViews = children.filter(NonTitledViewFilter)
        for (withoutTitledView in withoutTitledViews) {
            if (withoutTitledView is ViewGroup) {
                val titledImageView =
                    withoutTitledView.children.firstOrNull { it is TitledImageView }
                val titledImageViewWidth = titledImageView?.measuredWidth ?: 0
                val titledImageViewImagePadding =
                    titledImageView?.run {
                        val image = requireNotNull(findViewById<View>(R.id.titledImageImage))
                        (measuredWidth - image.measuredWidth) / 2
                    } ?: 0

                val iconImageView =
                    withoutTitledView.children.firstOrNull { it !is TitledImageView }

                if (iconImageView != null) {
                    val iconImageLayoutParams =
                        iconImageView.layoutParams as ViewGroup.MarginLayoutParams
                    // Centres the title width in the column, then adds the inset of the title's
                    // image: a max of 100, a title of 80 and an image of 48 give 10 + 16 = 26.
                    iconImageLayoutParams.marginStart =
                        (max - titledImageViewWidth) / 2 + titledImageViewImagePadding
                    iconImageLayoutParams.marginEnd = 0
                    iconImageView.layoutParams = iconImageLayoutParams
                }
            }
        }


        setMeasuredDimension(
            maxPickerWidth + max,
            MeasureSpec.getSize(measuredHeight)
        )
    }
}

private object ViewGroupFilter : (View) -> Boolean {
    override fun invoke(view: View): Boolean = view is ViewGroup
}
