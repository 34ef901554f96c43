/*
 * Shows one effect as an image with an optional title, and grows the view while the effect is
 * checked. The init block reads the styled attributes first: scales, corner radius, border,
 * margins, image size, title placement and text appearances. It then rebuilds the layout
 * constraints with a ConstraintSet for the chosen title mode. Call setEffect before getEffect or
 * animateScale, because checkableEffect is lateinit. setEffect shows the effect at the unchecked
 * scale, and animateScale then moves it to the scale that matches its checked state.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import binding2.CheckableEffectBinding
import com.fenriro.sdk.core.effects.CheckableEffect
import com.misavia.learning.R
import app.view.setMarginsOrDefault

/**
 * Displays [CheckableEffect] that can be checked
 *
 * Use [setEffect] to update the effect info.
 */
class CheckableEffectView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(
    context, attrs, 0
) {
    private companion object {
        // Title modes are stored as their index in the styled attribute + 1
        const val TITLE_MODE_INSIDE = 1
        const val TITLE_MODE_BELOW = 2
        const val TITLE_MODE_NONE = 3
    }

    private val binding = CheckableEffectBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Holds 0 until init resolves a mode, and 0 matches no branch of the when below.
     */
    private var titleMode = 0

    private val checkedScale: Float
    private val uncheckedScale: Float

    @StyleRes
    private var normalTextAppearance = 0

    @StyleRes
    private var activeTextAppearance = 0

    private lateinit var checkableEffect: CheckableEffect

    init {
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CheckableEffectView)
        // The numeric indices are positions in the R.styleable.CheckableEffectView array. When the
        // attributes are missing, a checked view is drawn at 120% and an unchecked one at 100%.
        checkedScale = styledAttributes.getFloat(10, 1.20f)
        uncheckedScale = styledAttributes.getFloat(11, 1.00f)

        val radius = styledAttributes.getDimension(2, 0f)
        binding.imageView.setCornerRadius(radius)
        binding.imageView.setBorderDrawable(
            styledAttributes.getResourceId(1, 0))

        val horizontalMargin =
            styledAttributes.getDimensionPixelOffset(5, 0)
        val verticalMargin =
            styledAttributes.getDimensionPixelOffset(7, 0)
        // Only the left, top and right margins are set here. The bottom spacing comes from the
        // constraint margins and padding that the title mode sets below.
        binding.imageView.setMarginsOrDefault(
            left = horizontalMargin,
            top = horizontalMargin,
            right = horizontalMargin
        )

        val imageSize = styledAttributes.getDimensionPixelSize(4, 0)
        // A size of 0 (attribute missing) keeps the size that the inflated layout already has.
        if (imageSize > 0) {
            val layoutParams = (binding.imageView.layoutParams as LayoutParams).apply {
                width = imageSize
                height = imageSize
            }
            binding.imageView.layoutParams = layoutParams
        }

        val displayTitleMode = styledAttributes.getInt(8, 2)
        // first throws NoSuchElementException when the attribute lies outside 0..2. Example: a
        // value of 1 gives mode 2 (BELOW). The default 2 gives mode 3 (NONE), so the title is
        // hidden unless the attribute is set.
        titleMode = intArrayOf(TITLE_MODE_INSIDE, TITLE_MODE_BELOW, TITLE_MODE_NONE).first { mode ->
            mode - 1 == displayTitleMode
        }
        val set = ConstraintSet()
        // clone copies the constraints the inflated children already have, so only the connections
        // made below change when applyTo runs.
        set.clone(this)
        when (
            titleMode
        ) {
            // The image is pinned to the parent bottom, and the title's bottom is aligned with the
            // image's bottom with verticalMargin, so the title sits over the lower edge of the
            // image.
            TITLE_MODE_INSIDE -> {
                set.connect(
                    /* startID = */ binding.imageView.id,
                    /* startSide = */ ConstraintSet.BOTTOM,
                    /* endID = */ ConstraintSet.PARENT_ID,
                    /* endSide = */ ConstraintSet.BOTTOM,
                    /* margin= */ horizontalMargin
                )
                set.connect(
                    /* startID = */ binding.titleView.id,
                    /* startSide = */ ConstraintSet.BOTTOM,
                    /* endID = */ binding.imageView.id,
                    /* endSide = */ ConstraintSet.BOTTOM,
                    /* margin = */ verticalMargin
                )
            }

            TITLE_MODE_NONE -> {
                set.connect(
                    /* startID = */ binding.imageView.id,
                    /* startSide = */ ConstraintSet.BOTTOM,
                    /* endID = */ ConstraintSet.PARENT_ID,
                    /* endSide = */ ConstraintSet.BOTTOM,
                    /* margin = */ horizontalMargin
                )
            }

            // The image sits above the title, with verticalMargin between them, and the title is
            // pinned to the parent bottom. Bottom padding on the title keeps horizontalMargin of
            // space under it.
            TITLE_MODE_BELOW -> {
                set.connect(
                    /* startID = */ binding.imageView.id,
                    /* startSide = */ ConstraintSet.BOTTOM,
                    /* endID = */ binding.titleView.id,
                    /* endSide = */ ConstraintSet.TOP,
                    /* margin = */ verticalMargin
                )
                set.connect(
                    /* viewId = */ binding.titleView.id,
                    /* side = */ ConstraintSet.BOTTOM,
                    /* target = */ ConstraintSet.PARENT_ID,
                    /* targetSide = */ ConstraintSet.BOTTOM
                )
                binding.titleView.setPadding(
                    /* left = */ binding.titleView.paddingLeft,
                    /* top = */ binding.titleView.paddingTop,
                    /* right = */ binding.titleView.paddingRight,
                    /* bottom = */ horizontalMargin
                )
                val imageViewLayoutParams = set.getConstraint(binding.imageView.id).layout
                // goneBottomMargin takes effect when the title is GONE, for example after
                // setTitleVisible(false), so the image still keeps horizontalMargin from the
                // bottom.
                imageViewLayoutParams.goneBottomMargin = horizontalMargin
            }
        }
        // Must run after every connect call, since the ConstraintSet only changes the views when
        // it is applied.
        set.applyTo(this)
        binding.titleView.isVisible = (titleMode != TITLE_MODE_NONE)
        normalTextAppearance =
            styledAttributes.getResourceId(
                9,
                R.style.TextEffectItemNormal
            )
        activeTextAppearance =
            styledAttributes.getResourceId(
                0,
                R.style.TextEffectItemActive
            )
        styledAttributes.recycle()
        // Lets the children of this layout draw outside its bounds.
        clipChildren = false
    }

    /**
     * Stores the effect, draws the image border only when the effect is checked and picks the
     * active or normal text appearance. The scale is always reset to uncheckedScale, so a checked
     * effect stays small until animateScale is called.
     */
    fun setEffect(newEffect: CheckableEffect) {
        checkableEffect = newEffect
        binding.imageView.drawBorder = newEffect.checked

        val title: String = checkableEffect.effect.title
        binding.titleView.text = title
        binding.titleView.setTextAppearance(
            if (checkableEffect.checked) {
                activeTextAppearance
            } else {
                normalTextAppearance
            }
        )
        scaleX = uncheckedScale
        scaleY = uncheckedScale
    }

    /**
     * Throws UninitializedPropertyAccessException if setEffect has not been called yet.
     */
    fun getEffect(): CheckableEffect = checkableEffect

    fun setTitleVisible(value: Boolean) {
        // In TITLE_MODE_NONE the title stays hidden whatever value is passed.
        binding.titleView.isVisible = (value && titleMode != TITLE_MODE_NONE)
    }

    /**
     * Animates both axes over 200 ms. With the defaults, a checked effect goes to 1.2 and an
     * unchecked one back to 1.0.
     */
    fun animateScale() {
        animate()
            .scaleX(if (checkableEffect.checked) checkedScale else uncheckedScale)
            .scaleY(if (checkableEffect.checked) checkedScale else uncheckedScale)
            .setDuration(200L)
            .start()
    }

    fun getEffectImage() = binding.imageView
}
