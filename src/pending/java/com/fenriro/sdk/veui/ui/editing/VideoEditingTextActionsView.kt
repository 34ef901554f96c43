/*
 * Shows a row of text editing buttons for typeface, color, fill and alignment, whose icons mirror
 * four state fields. Clicks go to listener objects that are built with this view. The private
 * setters update state, redraw the icons through refreshIcons and then tell actionCallback.
 * setTextFillBackground and setCurrentTextAlignment change only state and icons, without calling
 * actionCallback. The appearance and setting groups can be hidden independently to limit which
 * parameters are offered.
 */
package com.fenriro.sdk.veui.ui.editing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.misavia.learning.R
import hb.TextAlignment
import he.TextActionsBinding
import kb.ViewUtils
import wl.ToggleIndex
import xd.ViewBindingUtils
import xe.TextColorListener
import xe.TextFillListener

class VideoEditingTextActionsView : ConstraintLayout {

    /**
     * Receives toggle and alignment changes; the private setters below call the typeface and color
     * methods after the icons are updated.
     */
    interface TextActionsCallback {
        fun onTypefaceToggled(value: Boolean)
        fun onColorToggled(value: Boolean)
        fun onFillToggled(value: Boolean)
        fun onAlignmentChanged(value: TextAlignment)
    }

    val binding: TextActionsBinding
    private var typefaceSelected = false
    private var colorSelected = false
    private var textFillBackground = false
    private var currentTextAlignment: TextAlignment = TextAlignment.CENTER

    var actionCallback: TextActionsCallback? = null

    /**
     * Two icons per toggle, chosen by ToggleIndex.toIndex of the matching flag. These arrays sit
     * above init because Kotlin runs property initializers and init blocks in declaration order,
     * and refreshIcons in init reads them.
     */
    private val fillIcons = intArrayOf(
        R.drawable.ic_new_text_fill_foreground,
        R.drawable.ic_new_text_fill_background
    )
    private val typefaceIcons = intArrayOf(
        R.drawable.ic_typeface_unselected,
        R.drawable.ic_typeface_selected
    )
    /**
     * Indexed by TextAlignment.index, which must stay within these three entries or refreshIcons
     * throws.
     */
    private val alignIcons = intArrayOf(
        R.drawable.ic_new_align_start,
        R.drawable.ic_new_align_center,
        R.drawable.ic_new_align_end
    )

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.new_view_text_editor_actions, this)

        // Looks up a required child view and fails with its resource name when it is missing
        fun requireChild(id: Int): View =
            ViewBindingUtils.findChildViewById(id, this)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        val alignBtn = requireChild(R.id.editorTextAlignBtn) as ImageView
        val appearanceGroup = requireChild(R.id.editorTextAppearanceParamsGroup) as Group
        val colorBtn = requireChild(R.id.editorTextColorBtn) as ImageView
        val fillBtn = requireChild(R.id.editorTextFillBtn) as ImageView
        val settingGroup = requireChild(R.id.editorTextSettingParamsGroup) as Group
        val typefaceBtn = requireChild(R.id.editorTextTypefaceBtn) as ImageView
        binding = TextActionsBinding(
            this,
            alignBtn,
            appearanceGroup,
            colorBtn,
            fillBtn,
            settingGroup,
            typefaceBtn
        )
        with(binding) {
            ViewUtils.setClickListener(typefaceBtn, 3, TextFillListener(this@VideoEditingTextActionsView))
            colorBtn.setImageResource(R.drawable.ic_new_text_color_selector)
            ViewUtils.setClickListener(colorBtn, 3, TextColorListener(this@VideoEditingTextActionsView))
            ViewUtils.setClickListener(alignBtn, 3, AlignmentClickListener(this@VideoEditingTextActionsView))
            ViewUtils.setClickListener(fillBtn, 3, FillClickListener(this@VideoEditingTextActionsView))
        }
        // Sets the initial icons from the defaults: typeface and fill off, centered alignment.
        refreshIcons()
    }

    fun setSupportsAppearanceParams(allow: Boolean) {
        binding.appearanceGroup.isVisible = allow
    }

    fun setSupportsSettingParams(allow: Boolean) {
        binding.settingGroup.isVisible = allow
    }

    /**
     * Updates only the icon; unlike the private setters, it does not notify actionCallback.
     */
    fun setTextFillBackground(value: Boolean) {
        textFillBackground = value
        refreshIcons()
    }

    fun getCurrentTextAlignment() = currentTextAlignment

    fun setCurrentTextAlignment(alignment: TextAlignment) {
        currentTextAlignment = alignment
        refreshIcons()
    }

    /**
     * Both setters notify actionCallback with false even when the flag was already false.
     */
    fun resetSelection() {
        setTypefaceSelected(false)
        setColorSelected(false)
    }

    private fun setColorSelected(value: Boolean) {
        colorSelected = value
        refreshIcons()
        actionCallback?.onColorToggled(value)
    }

    private fun setTypefaceSelected(value: Boolean) {
        typefaceSelected = value
        refreshIcons()
        actionCallback?.onTypefaceToggled(value)
    }

    /**
     * Rebuilds the typeface, fill and alignment icons from the current fields. The color button
     * uses a selector drawable, so only its selected state is updated here.
     */
    fun refreshIcons() {
        val selectedToggleIndex = ToggleIndex.toIndex(typefaceSelected)
        binding.typefaceBtn.setImageResource(typefaceIcons[selectedToggleIndex])
        val textFillBackgroundToggleIndex = ToggleIndex.toIndex(textFillBackground)
        binding.fillBtn.setImageResource(fillIcons[textFillBackgroundToggleIndex])
        binding.alignBtn.setImageResource(alignIcons[currentTextAlignment.index])
        binding.colorBtn.isSelected = colorSelected
    }
}
