/*
 * Grid item showing an effect's rounded, bordered image with an optional title. Styled attributes
 * set the scales, corner radius, border, download icon, margins, text appearances and title
 * position. During init, the title position selects which constraints a ConstraintSet rewrites on
 * the inflated children. Assigning effect updates the border, title and text appearance from the
 * checked and downloading flags and resets the scale.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.misavia.learning.R
import binding2.CheckableEffectBinding
import app.view.setMarginsOrDefault

class CheckableArEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    /**
     * Inflated with this view as the parent, so the child views exist before init runs.
     */
    private val binding: CheckableEffectBinding =
        CheckableEffectBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Read from attributes 10 and 11, defaulting to 1.2 and 1.
     */
    val activeScale: Float
    val inactiveScale: Float
    private var normalTextAppearance: Int
    private var activeTextAppearance: Int
    private var layoutMode: DescriptionPosition

    /**
     * Reading effect before it has been assigned throws, because this field is lateinit.
     */
    private lateinit var checkableArEffect: CheckableArEffect

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckableEffectView)
        activeScale = typedArray.getFloat(10, 1.2F)
        inactiveScale = typedArray.getFloat(11, 1F)
        with(binding) {
            imageView.setCornerRadius(typedArray.getDimension(2, 0F))
            imageView.setBorderDrawable(typedArray.getResourceId(1, 0))
            downloadButton.setImageResource(typedArray.getResourceId(3, R.drawable.ic_default))
            val imageTopMargin = typedArray.getDimensionPixelOffset(5, 0)
            val imageBottomMargin = typedArray.getDimensionPixelOffset(6, 0)
            val titleMargin = typedArray.getDimensionPixelOffset(7, 0)
            imageView.setMarginsOrDefault(
                imageTopMargin,
                imageBottomMargin,
                imageTopMargin
            )
            // The default of 2 is NONE; any value outside 0..2 makes first() throw.
            val positionValue = typedArray.getInt(8, 2)
            layoutMode = DescriptionPosition.values().first { it.ordinal == positionValue }
            // Copies the inflated children's current constraints, edits them, then writes them
            // back with applyTo.
            ConstraintSet().run {
                clone(this@CheckableArEffectView)
                when (layoutMode) {
                    // The image is pinned to the parent's bottom, and the title's bottom is
                    // aligned inside the image's bottom edge, so the title overlays the image.
                    DescriptionPosition.INSIDE -> {
                        connect(
                            imageView.id,
                            ConstraintSet.BOTTOM,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.BOTTOM,
                            imageTopMargin
                        )
                        connect(
                            titleView.id,
                            ConstraintSet.BOTTOM,
                            imageView.id,
                            ConstraintSet.BOTTOM,
                            titleMargin
                        )
                    }
                    // The title sits between the image's bottom and the parent's bottom; a
                    // vertical bias of 0 pushes it up directly under the image.
                    DescriptionPosition.BELOW -> {
                        connect(
                            titleView.id,
                            ConstraintSet.TOP,
                            imageView.id,
                            ConstraintSet.BOTTOM,
                            titleMargin
                        )
                        connect(
                            titleView.id,
                            ConstraintSet.BOTTOM,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.BOTTOM,
                        )
                        getConstraint(titleView.id).layout.verticalBias = 0F
                    }
                    // Only the image is constrained; the title is hidden below.
                    DescriptionPosition.NONE -> connect(
                        imageView.id,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM,
                        imageTopMargin
                    )
                }
                applyTo(this@CheckableArEffectView)
            }
            titleView.visibility = if (layoutMode != DescriptionPosition.NONE) View.VISIBLE else View.GONE
            normalTextAppearance = typedArray.getResourceId(9, R.style.TextEffectItemNormal)
            activeTextAppearance = typedArray.getResourceId(0, R.style.TextEffectItemActive)
            typedArray.recycle()
            clipChildren = false
        }
    }

    var effect: CheckableArEffect
        get() = checkableArEffect
        set(newEffect) {
            checkableArEffect = newEffect
            // The border and the active text appearance apply only when the effect is checked and
            // not downloading.
            binding.imageView.drawBorder = newEffect.checked && !checkableArEffect.isDownloading
            val title = checkableArEffect.arEffect.name
            val titleView = binding.titleView
            titleView.text = title
            titleView.setTextAppearance(
                if (checkableArEffect.checked && !checkableArEffect.isDownloading) {
                    activeTextAppearance
                } else {
                    normalTextAppearance
                }
            )
            // Every assignment resets the scale to inactiveScale.
            scaleX = inactiveScale
            scaleY = inactiveScale
        }

    fun setTitleVisible(visible: Boolean) {
        // With NONE, the title stays hidden whatever is passed.
        binding.titleView.isVisible = visible && layoutMode != DescriptionPosition.NONE
    }

    // Where the title sits relative to the image; the ordinal is the layout attribute value
    private enum class DescriptionPosition {
        INSIDE,
        BELOW,
        NONE
    }
}
