/*
 * Builds a toolbar of caption style buttons. It inflates its layout, finds five ImageViews and one
 * Group, packs them into ControlsBinding, and gives each button a throttled click handler. Each
 * handler is a separate class built with this view. Two state properties, text alignment and
 * background fill, both rerun updateIcons whenever they are assigned. This keeps the align and
 * fill buttons showing drawables that match the current values. The Group shows or hides the
 * appearance-parameter buttons as one unit.
 */
package com.fenriro.sdk.veui.ui.captions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.misavia.learning.R
import app.binding.ControlsBinding
import app.ui2.Alignment
import app.ui.UiUtils.Companion.findDescendantViewById
import app.util.BoolUtils
import app.view.setThrottledClickListener

class CaptionsStyleActionView : ConstraintLayout {

    /**
     * Public so callers can reach the views. updateIcons treats binding.icon as the align button
     * and binding.secondaryIcon as the fill button, matching the argument order used in the
     * constructor.
     */
    val binding: ControlsBinding

    /**
     * Public hook for callers. The click handlers receive this view, not the callback directly.
     */
    var actionCallback: ActionCallback? = null

    /**
     * Each assignment refreshes the icons, including assigning the same value again.
     */
    var currentTextAlignment: Alignment = Alignment.CENTER
        set(value) {
            field = value
            updateIcons()
        }

    var textFillBackground = false
        set(value) {
            field = value
            updateIcons()
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        LayoutInflater.from(context).inflate(R.layout.captions_style_action_view, this)

        val alignButton = (findDescendantViewById(R.id.editorTextAlignBtn, this) as ImageView?) ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.editorTextAlignBtn)))
        val paramsGroup = (findDescendantViewById(R.id.editorTextAppearanceParamsGroup, this) as Group?) ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.editorTextAppearanceParamsGroup)))
        val editorTextColorBtn = (findDescendantViewById(R.id.editorTextColorBtn, this) as ImageView?) ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.editorTextColorBtn)))
        val fillButton = (findDescendantViewById(R.id.editorTextFillBtn, this) as ImageView?) ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.editorTextFillBtn)))
        val endToggle = (findDescendantViewById(R.id.editorTextStyleBtn, this) as ImageView?) ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.editorTextStyleBtn)))
        val alignToggle = (findDescendantViewById(R.id.editorTextTypefaceBtn, this) as ImageView?) ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.editorTextTypefaceBtn)))
        // The argument order decides which slot each view lands in. Reordering it would make
        // updateIcons set icons on the wrong buttons.
        binding = ControlsBinding(this, alignButton, paramsGroup, editorTextColorBtn, fillButton, endToggle, alignToggle)

        // The selector drawables are set before any state is applied, so the buttons can show
        // their checked look.
        alignToggle.setImageResource(R.drawable.ic_captions_font_selector)
        alignToggle.setThrottledClickListener(3, CaptionsFirstActionClick(this))
        editorTextColorBtn.setImageResource(R.drawable.ic_captions_text_color_selector)
        val values = CaptionsSecondActionClick(this)
        editorTextColorBtn.setThrottledClickListener(3, values)
        alignButton.setThrottledClickListener(3, CaptionsAlignmentClick(this))
        fillButton.setThrottledClickListener(3, CaptionsFillToggleClick(this))
        endToggle.setImageResource(R.drawable.ic_text_style_selector)
        val values1 = CaptionsFifthActionClick(this)
        endToggle.setThrottledClickListener(3, values1)
        // This call is needed because the starting values of currentTextAlignment and
        // textFillBackground never went through their setters. The icon arrays are already filled
        // here, because property initializers run before this constructor body.
        updateIcons()
    }

    fun setSupportsAppearanceParams(supportsAppearanceParams: Boolean) {
        // GONE on the Group hides every view it references and removes their space from the
        // constraint layout.
        binding.group.visibility = if (supportsAppearanceParams) View.VISIBLE else View.GONE
    }

    /**
     * The off icon comes first and the on icon second. It is indexed by BoolUtils.toInt of the
     * fill flag.
     */
    private val fillBackgroundIcons =
        intArrayOf(R.drawable.ic_captions_fill_background_off, R.drawable.ic_captions_fill_background_on)
    /**
     * Order is start, center, end. Alignment.index must follow this order and stay within 0..2, or
     * the lookup in updateIcons throws ArrayIndexOutOfBoundsException.
     */
    private val textAlignIcons =
        intArrayOf(R.drawable.ic_captions_text_align_start, R.drawable.ic_captions_text_align_center, R.drawable.ic_captions_text_align_end)

    private fun updateIcons() {
        val fillIcon = binding.secondaryIcon
        val fillIndex = BoolUtils.toInt(textFillBackground)
        val icon = fillBackgroundIcons [fillIndex]
        fillIcon.setImageResource(icon)
        val icon2 = textAlignIcons [currentTextAlignment.index]
        binding.icon.setImageResource(icon2)
    }

    /**
     * Has one method for each style action the toolbar offers.
     */
    interface ActionCallback {
        fun onFillClick()
        fun onAlignClick()
        fun onColorClick()
        fun onTypefaceClick()
        fun onStyleClick()
    }
}
