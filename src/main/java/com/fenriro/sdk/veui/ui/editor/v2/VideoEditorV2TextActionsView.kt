/*
 * Provides the row of text-styling buttons for the video editor's text mode: typeface, color,
 * alignment and background fill. The view inflates its layout and builds the binding by hand. It
 * keeps selection, alignment and fill in properties whose setters redraw the icons through
 * updateIcons, and all of them except alignment also notify actionCallback. Clicks flip those
 * properties through small listener classes in the companion object. The owner can also set
 * alignment and fill directly, and can show or hide the two button groups.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import app.view.setThrottledClickListener
import com.misavia.learning.R
import databinding.TextEditorV2ActionsBinding
import app.ui2.Alignment

class VideoEditorV2TextActionsView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs, 0) {

    interface ActionCallback {
        fun onTextFillChanged(fillBackground: Boolean)
        fun onTextAlignmentChanged(alignment: Alignment)
        fun onTypefaceSelected(selected: Boolean)
        fun onColorSelected(selected: Boolean)
    }

    val binding: TextEditorV2ActionsBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.view_text_editor_v2_actions, this)

        // Looks up a required child view and fails with its resource name when it is missing
        fun requireView(id: Int): View = ViewBindings.findChildViewById<View>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        binding = TextEditorV2ActionsBinding(
            this,
            requireView(R.id.editorTextAlignBtn) as ImageView,
            requireView(R.id.editorTextAppearanceParamsGroup) as Group,
            requireView(R.id.editorTextColorBtn) as ImageView,
            requireView(R.id.editorTextFillBtn) as ImageView,
            requireView(R.id.editorTextSettingParamsGroup) as Group,
            requireView(R.id.editorTextTypefaceBtn) as ImageView
        )
    }

    /**
     * This value is mirrored into colorBtn.isSelected, which TextActionsActivateClick reads to
     * pick the next value, so the two must change together. The callback fires on every
     * assignment, even when the value is unchanged.
     */
    private var colorSelected: Boolean = false
        set(value) {
            field = value
            binding.colorBtn.isSelected = value
            updateIcons()
            actionCallback?.onColorSelected(value)
        }

    private var typefaceSelected: Boolean = false
        set(value) {
            field = value
            updateIcons()
            actionCallback?.onTypefaceSelected(value)
        }

    /**
     * Assigning this only redraws the icon and does not call onTextAlignmentChanged.
     * TextAlignmentClickHandler reports user changes itself, so setting the alignment from code
     * stays silent.
     */
    var currentTextAlignment: Alignment = Alignment.CENTER
        set(value) {
            field = value
            updateIcons()
        }

    /**
     * Unlike alignment, every assignment reports onTextFillChanged, including one made from code,
     * and the report comes before the icon is redrawn.
     */
    var textFillBackground: Boolean = true
        set(value) {
            field = value
            actionCallback?.onTextFillChanged(value)
            updateIcons()
        }

    var actionCallback: ActionCallback? = null

    /**
     * Indexed 0 for off and 1 for on, as computed in updateIcons.
     */
    private val fillIconIds = intArrayOf(
        R.drawable.ic_editor_v2_text_fill_off,
        R.drawable.ic_editor_v2_text_fill_on
    )

    private val typefaceIconIds = intArrayOf(
        R.drawable.ic_editor_v2_typeface_off,
        R.drawable.ic_editor_v2_typeface_on
    )

    /**
     * Indexed by Alignment.index, so every index must fall in 0..2.
     */
    private val alignmentIconIds = intArrayOf(
        R.drawable.ic_editor_v2_text_align_start,
        R.drawable.ic_editor_v2_text_align_center,
        R.drawable.ic_editor_v2_text_align_end
    )

    /**
     * This block must stay below the icon arrays. Kotlin runs initializers in textual order, and
     * updateIcons reads the arrays, which are still unset while earlier initializers run.
     */
    init {
        binding.typefaceBtn.setThrottledClickListener(3) {
            typefaceSelected = !typefaceSelected
        }
        // The color button keeps a single image; its selected look comes from isSelected, which is
        // set in colorSelected.
        binding.colorBtn.setImageResource(R.drawable.ic_editor_v2_text_color_picker)
        binding.colorBtn.setThrottledClickListener(3, TextActionsActivateClick(this, binding)::onClick)
        binding.alignBtn.setThrottledClickListener(3, TextAlignmentClickHandler(this)::onClick)
        binding.fillBtn.setThrottledClickListener(3, TextFillClickHandler(this)::onClick)
        updateIcons()
    }

    /**
     * Toggling a ConstraintLayout Group changes the visibility of every view it references.
     */
    fun setSupportsAppearanceParams(supportsAppearanceParams: Boolean) {
        binding.editorTextAppearanceParamsGroup.isVisible = supportsAppearanceParams
    }

    fun setSupportsSettingParams(supportsSettingParams: Boolean) {
        binding.editorTextSettingParamsGroup.isVisible = supportsSettingParams
    }

    /**
     * Each assignment goes through its setter, so both onTypefaceSelected(false) and
     * onColorSelected(false) are sent even if neither was selected.
     */
    fun resetSelection() {
        typefaceSelected = false
        colorSelected = false
    }

    fun updateIcons() {
        val typefaceSelectedIdx = if (typefaceSelected) 1 else 0
        binding.typefaceBtn.setImageResource(typefaceIconIds[typefaceSelectedIdx])

        val fillBackgroundIdx = if (textFillBackground) 1 else 0
        binding.fillBtn.setImageResource(fillIconIds[fillBackgroundIdx])

        binding.alignBtn.setImageResource(alignmentIconIds[currentTextAlignment.index])
    }

    companion object {
        private class TextAlignmentClickHandler(private val actionsView: VideoEditorV2TextActionsView) :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // Steps through Alignment by ordinal and wraps around: with three constants,
                // ordinal 2 gives (2 + 1) % 3 = 0, the first one.
                val currentIdx = actionsView.currentTextAlignment.ordinal
                val newIdx = (currentIdx + 1) % Alignment.values().size
                val canonicAlignment = Alignment.values()[newIdx]
                // The property is set first, so the icon is already updated when the callback
                // hears the new alignment.
                actionsView.currentTextAlignment = canonicAlignment
                actionsView.actionCallback?.onTextAlignmentChanged(canonicAlignment)
            }
        }

        private class TextFillClickHandler(private val actionsView: VideoEditorV2TextActionsView) : View.OnClickListener {
            override fun onClick(view: View?) {
                actionsView.textFillBackground = !actionsView.textFillBackground
            }
        }

        private class TextActionsActivateClick(
            private val actionsView: VideoEditorV2TextActionsView,
            private val binding: TextEditorV2ActionsBinding
        ) : View.OnClickListener {
            override fun onClick(view: View?) {
                val isSelected = binding.colorBtn.isSelected
                actionsView.colorSelected = !isSelected
            }
        }
    }
}
