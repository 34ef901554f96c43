/*
 * Lays out the editor's action buttons: it inflates the layout, binds fifteen children and gives
 * each button its icons from styled attributes. It then reads the icon width and description
 * position from the theme's editorActionButtonStyle. It uses these to place a guideline and to
 * align the icon container to that guideline through a ConstraintSet. After construction, the
 * setSupports methods show or hide single buttons, so callers can enable only the features they
 * offer.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import com.fenriro.sdk.core.ui.widget.TitledImageView
import com.fenriro.sdk.core.ui.widget.TitledImageView.DescriptionPosition
import com.misavia.learning.R
import app.binding.EditorActionsBinding
import app.view.IconLoader.resolveThemeResourceId

/**
 * Neither parameter has a default, so only the (Context, AttributeSet?) constructor is generated.
 */
internal class EditorActionsView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?
) : ConstraintLayout(context, attributeSet, 0) {

    val binding: EditorActionsBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.view_editor_actions, this)
        // All fifteen children must exist in the inflated layout; a missing one makes construction
        // fail with a NullPointerException naming its resource.
        val editorAutoCutBtn = ViewBindings.findChildViewById<TitledImageView>(this, R.id.editorAutoCutBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editorAutoCutBtn)
            )
        val editorBlurEffectsBtn = ViewBindings.findChildViewById<TitledImageView>(this, R.id.editorBlurEffectsBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editorBlurEffectsBtn)
            )
        val editorCaptionsBtn = ViewBindings.findChildViewById<TitledImageView>(this, R.id.editorCaptionsBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editorCaptionsBtn)
            )
        val editorInteractionsBtn =
            ViewBindings.findChildViewById<TitledImageView>(this, R.id.editorInteractionsBtn)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + resources.getResourceName(R.id.editorInteractionsBtn)
                )
        val editorLutsEffectsBtn = ViewBindings.findChildViewById<TitledImageView>(this, R.id.editorLutsEffectsBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editorLutsEffectsBtn)
            )
        val editorMaskEffectsBtn = ViewBindings.findChildViewById<TitledImageView>(this, R.id.editorMaskEffectsBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editorMaskEffectsBtn)
            )
        val editorMusicBtn = ViewBindings.findChildViewById<TitledImageView>(this, R.id.editorMusicBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editorMusicBtn)
            )
        val editorNextButton = ViewBindings.findChildViewById<TextView>(this, R.id.editorNextButton)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editorNextButton)
            )
        val editorStickersBtn = ViewBindings.findChildViewById<TitledImageView>(this, R.id.editorStickersBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editorStickersBtn)
            )
        val editorTextBtn = ViewBindings.findChildViewById<TitledImageView>(this, R.id.editorTextBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editorTextBtn)
            )
        val editorTimeEffectsBtn = ViewBindings.findChildViewById<TitledImageView>(this, R.id.editorTimeEffectsBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editorTimeEffectsBtn)
            )
        val editorViewConfigBtn = ViewBindings.findChildViewById<TextView>(this, R.id.editorViewConfigBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editorViewConfigBtn)
            )
        val editorVisualEffectsBtn =
            ViewBindings.findChildViewById<TitledImageView>(this, R.id.editorVisualEffectsBtn)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + resources.getResourceName(R.id.editorVisualEffectsBtn)
                )
        val guidelineLeft = ViewBindings.findChildViewById<Guideline>(this, R.id.guidelineLeft)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.guidelineLeft)
            )
        val iconsContainer = ViewBindings.findChildViewById<LinearLayout>(this, R.id.iconsContainer)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.iconsContainer)
            )
        // Assigned only after every lookup has succeeded, so binding never holds a partial set of
        // views.
        binding = EditorActionsBinding(
            this,
            editorAutoCutBtn,
            editorBlurEffectsBtn,
            editorCaptionsBtn,
            editorInteractionsBtn,
            editorLutsEffectsBtn,
            editorMaskEffectsBtn,
            editorMusicBtn,
            editorNextButton,
            editorStickersBtn,
            editorTextBtn,
            editorTimeEffectsBtn,
            editorViewConfigBtn,
            editorVisualEffectsBtn,
            guidelineLeft,
            iconsContainer
        )

        // Reads every styleable index from 0 to 19 in pairs, one pair per button, with ic_default
        // wherever an attribute is absent. The array is recycled at the end of this block, after
        // all reads.
        context.obtainStyledAttributes(attributeSet, R.styleable.editorActIconAttrs).apply {
            binding.editorLutsEffectsBtn.setStateIcons(
                readResourceId(4), readResourceId(5),
                null
            )
            binding.editorVisualEffectsBtn.setStateIcons(
                readResourceId(18), readResourceId(19), null
            )
            // Time, music and captions are the only buttons given a non-null third drawable; every
            // other button passes null.
            binding.editorTimeEffectsBtn.setStateIcons(
                readResourceId(16),
                readResourceId(17),
                R.drawable.ic_time_disabled
            )
            binding.editorMusicBtn.setStateIcons(
                readResourceId(10), readResourceId(11),
                R.drawable.ic_music_disabled
            )
            binding.editorTextBtn.setStateIcons(
                readResourceId(14), readResourceId(15), null
            )
            // Uses fixed drawables and reads no attributes, so styling cannot change the captions
            // icons.
            binding.editorCaptionsBtn.setStateIcons(
                R.drawable.ic_captions_off,
                R.drawable.ic_captions_on,
                R.drawable.ic_captions_disabled
            )
            binding.editorStickersBtn.setStateIcons(
                readResourceId(12), readResourceId(13), null
            )
            binding.editorInteractionsBtn.setStateIcons(
                readResourceId(6), readResourceId(7), null
            )
            binding.editorMaskEffectsBtn.setStateIcons(
                readResourceId(8), readResourceId(9), null
            )
            binding.editorBlurEffectsBtn.setStateIcons(
                readResourceId(2), readResourceId(3), null
            )
            binding.editorAutoCutBtn.setStateIcons(
                readResourceId(0), readResourceId(1), null
            )

            // Used when the button style does not set iconWidth.
            val defaultIconSize = context.resources.getDimensionPixelSize(R.dimen.action_icon_size)
            val buttonStyle = context.resolveThemeResourceId(R.attr.editorActionButtonStyle)
            // Wrapping the context in the resolved style makes obtainStyledAttributes read
            // iconWidth as that style defines it, not from this view's own attributes.
            val iconWidthArray = ContextThemeWrapper(context, buttonStyle)
                .obtainStyledAttributes(intArrayOf(R.attr.iconWidth))
            val iconWidth = iconWidthArray.getDimensionPixelSize(0, defaultIconSize)
            iconWidthArray.recycle()

            val marginStart = context.resources.getDimensionPixelSize(R.dimen.editor_action_icon_start_margin)
            // Places the guideline at the horizontal center of an icon that starts at marginStart.
            // With a 16 px margin and a 40 px icon, left is 16 + 20 = 36. Integer division drops
            // the half pixel for odd widths, so a 41 px icon also gives 36.
            val left = marginStart + (iconWidth / 2)
            binding.guidelineLeft.setGuidelineBegin(left)

            // Resolves the same theme attribute as buttonStyle, so both reads come from one style.
            val positionStyle = context.resolveThemeResourceId(R.attr.editorActionButtonStyle)
            val positionArray = ContextThemeWrapper(context, positionStyle)
                .obtainStyledAttributes(intArrayOf(R.attr.descriptionPosition))
            // Defaults to 3 when the style leaves descriptionPosition unset.
            val position = positionArray.getInt(0, 3)
            positionArray.recycle()

            // first throws NoSuchElementException if no DescriptionPosition has this ordinal, so
            // the value read must be a valid ordinal of that enum.
            val descriptionPosition = DescriptionPosition.values().first {
                it.ordinal == position
            }
            // Only ordinal 1 takes the first branch; every other value falls through to the
            // second.
            when (descriptionPosition.ordinal) {
                1 -> {
                    // centered
                    binding.iconsContainer.setGravity(Gravity.CENTER)
                    val constraints = ConstraintSet()
                    // Cloning copies the constraints of the already inflated children, so applying
                    // the set changes only the connections added below. ConstraintSet needs every
                    // child to have an id for this to work.
                    constraints.clone(this@EditorActionsView)
                    // Tying both the start and the end of the container to the zero-width
                    // guideline centers the container on the guideline's x position.
                    constraints.connect(binding.iconsContainer.id, ConstraintSet.END, binding.guidelineLeft.id, ConstraintSet.END)
                    constraints.connect(binding.iconsContainer.id, ConstraintSet.START, binding.guidelineLeft.id, ConstraintSet.START)

                    constraints.applyTo(this@EditorActionsView)
                }
                else -> {
                    // aligned to the start
                    binding.iconsContainer.setGravity(Gravity.START)
                    val constraints = ConstraintSet()
                    constraints.clone(this@EditorActionsView)
                    // Only the start is tied, so the container begins at the guideline and extends
                    // toward the end.
                    constraints.connect(binding.iconsContainer.id, ConstraintSet.START, binding.guidelineLeft.id, ConstraintSet.START)

                    constraints.applyTo(this@EditorActionsView)
                }
            }

            recycle()

        }
    }

    /**
     * This one default makes every button with a missing attribute show ic_default rather than no
     * icon.
     */
    private fun TypedArray.readResourceId(index: Int): Int {
        return getResourceId(index, R.drawable.ic_default)
    }

    /**
     * Each setter switches its button between VISIBLE and GONE, so a hidden button frees its space
     * in the layout. The captions button and the next button have no such setter.
     */
    fun setSupportsAutoCut(enable: Boolean) {
        binding.editorAutoCutBtn.isVisible = enable
    }

    fun setSupportsBlurEffects(enable: Boolean) {
        binding.editorBlurEffectsBtn.isVisible = enable
    }

    fun setSupportsColorEffects(enable: Boolean) {
        binding.editorLutsEffectsBtn.isVisible = enable
    }

    fun setSupportsConfigView(enable: Boolean) {
        binding.editorViewConfigBtn.isVisible = enable
    }

    fun setSupportsInteractions(enable: Boolean) {
        binding.editorInteractionsBtn.isVisible = enable
    }

    fun setSupportsMaskEffects(enable: Boolean) {
        binding.editorMaskEffectsBtn.isVisible = enable
    }

    fun setSupportsMusicMixer(enable: Boolean) {
        binding.editorMusicBtn.isVisible = enable
    }

    fun setSupportsStickers(enable: Boolean) {
        binding.editorStickersBtn.isVisible = enable
    }

    fun setSupportsTextOnVideo(enable: Boolean) {
        binding.editorTextBtn.isVisible = enable
    }

    fun setSupportsTimeEffects(enable: Boolean) {
        binding.editorTimeEffectsBtn.isVisible = enable
    }

    fun setSupportsVisualEffects(enable: Boolean) {
        binding.editorVisualEffectsBtn.isVisible = enable
    }
}
