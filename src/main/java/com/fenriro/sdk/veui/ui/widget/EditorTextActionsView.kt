/*
 * Shows the text editor's buttons for typeface, color, fill, alignment and done, and reports each
 * click to an optional callback. The icons come from styled attributes read in the constructor.
 * The fill and alignment icons are picked from small arrays by the current textFillBackground and
 * currentTextAlignment, and setting either property refreshes them through updateIcons. A fill
 * click only reports the opposite value; the owner must write textFillBackground back for the icon
 * to change.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import com.misavia.learning.R
import app.binding.EditorTextActionsViewBinding
import app.ui2.Alignment
import app.util.BoolUtils
import app.view.setThrottledClickListener

internal class EditorTextActionsView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?
) : ConstraintLayout(context, attributeSet, 0) {

    /**
     * Each method is called from a click on one button, and only while actionCallback is set.
     */
    interface EditorTextActionsCallback {
        fun onTypefaceClick()
        fun onFillToggled(newValue: Boolean)
        fun onColorClick()
        fun onAlignClick()
        fun onDoneClick()
    }

    /**
     * Two entries: position 0 holds the icon read from index 2, position 1 the icon read from
     * index 3.
     */
    private val fillIcons: IntArray
    private val alignIcons: IntArray
    val binding: EditorTextActionsViewBinding
    var actionCallback: EditorTextActionsCallback? = null

    /**
     * The initializer sets the backing field directly without running this setter, so updateIcons
     * is not called before binding exists.
     */
    var textFillBackground: Boolean = false
        set(value) {
            field = value
            updateIcons()
        }

    /**
     * Like textFillBackground, the initial value skips the setter; the updateIcons call at the end
     * of init sets its first icon.
     */
    var currentTextAlignment: Alignment = Alignment.CENTER
        set(value) {
            field = value
            updateIcons()
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_text_editor_actions, this)
        // If any required child is missing, construction fails with a NullPointerException naming
        // its resource.
        val editorTextAlignBtn = ViewBindings.findChildViewById<ImageView>(this, R.id.editorTextAlignBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editorTextAlignBtn)
            )
        val editorTextAppearanceParamsGroup =
            ViewBindings.findChildViewById<Group>(this, R.id.editorTextAppearanceParamsGroup)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + resources.getResourceName(R.id.editorTextAppearanceParamsGroup)
                )
        val editorTextColorBtn = ViewBindings.findChildViewById<ImageView>(this, R.id.editorTextColorBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editorTextColorBtn)
            )
        val editorTextDoneBtn = ViewBindings.findChildViewById<TextView>(this, R.id.editorTextDoneBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editorTextDoneBtn)
            )
        val editorTextFillBtn = ViewBindings.findChildViewById<ImageView>(this, R.id.editorTextFillBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editorTextFillBtn)
            )
        val editorTextSettingParamsGroup =
            ViewBindings.findChildViewById<Group>(this, R.id.editorTextSettingParamsGroup)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + resources.getResourceName(R.id.editorTextSettingParamsGroup)
                )
        val editorTextTypefaceBtn = ViewBindings.findChildViewById<ImageView>(this, R.id.editorTextTypefaceBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.editorTextTypefaceBtn)
            )
        binding = EditorTextActionsViewBinding(
            this,
            editorTextAlignBtn,
            editorTextAppearanceParamsGroup,
            editorTextColorBtn,
            editorTextDoneBtn,
            editorTextFillBtn,
            editorTextSettingParamsGroup,
            editorTextTypefaceBtn
        )

        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.iconAttrs)
        val colorIcon = typedArray.getResourceId(
            0,
            R.drawable.ic_default
        )
        val typefaceIcon = typedArray.getResourceId(
            1,
            R.drawable.ic_default
        )
        val fillOffIcon = typedArray.getResourceId(
            2,
            R.drawable.ic_default
        )
        val fillOnIcon = typedArray.getResourceId(
            3,
            R.drawable.ic_default
        )
        // The done button shows unless this attribute is set to false.
        val doneVisible = typedArray.getBoolean(4, true)
        val alignCenterIcon = typedArray.getResourceId(
            5,
            R.drawable.ic_default
        )

        // The order is index 7, then the index-5 icon, then index 6, so the icon read from index 5
        // sits at position 1. updateIcons indexes this array by currentTextAlignment.index, which
        // must therefore be 0, 1 or 2.
        alignIcons = intArrayOf(
            typedArray.getResourceId(
                7,
                R.drawable.ic_default
            ),
            alignCenterIcon,
            typedArray.getResourceId(
                6,
                R.drawable.ic_default
            )
        )

        fillIcons = intArrayOf(fillOffIcon, fillOnIcon)

        // Recycled after all reads and before the icons and listeners are set up.
        typedArray.recycle()

        binding.editorTextDoneBtn.isVisible = doneVisible

        binding.editorTextTypefaceBtn.apply {
            setImageResource(typefaceIcon)
            setThrottledClickListener(3) {
                actionCallback?.onTypefaceClick()
            }
        }

        binding.editorTextColorBtn.apply {
            setImageResource(colorIcon)
            setThrottledClickListener(3) {
                actionCallback?.onColorClick()
            }
        }
        binding.editorTextDoneBtn.setThrottledClickListener(3) {
            actionCallback?.onDoneClick()
        }

        binding.editorTextAlignBtn.setThrottledClickListener(3) {
            actionCallback?.onAlignClick()
        }

        binding.editorTextFillBtn.setThrottledClickListener(3) {
            // Sends the negation of the current value without storing it, so textFillBackground
            // and its icon stay the same until the owner sets the property.
            actionCallback?.onFillToggled(!textFillBackground)
        }

        // Needed because neither property setter has run yet; this call sets the first fill and
        // alignment icons.
        updateIcons()
    }

    /**
     * Hiding a Group makes all the views it references GONE together.
     */
    fun setSupportsAppearanceParams(enable: Boolean) {
        binding.editorTextAppearanceParamsGroup.isVisible = enable
    }

    fun setSupportsSettingParams(enable: Boolean) {
        binding.editorTextSettingParamsGroup.isVisible = enable
    }

    /**
     * BoolUtils.toInt must return 0 or 1 to index the two fill icons; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    fun updateIcons() {
        binding.editorTextFillBtn.setImageResource(
            fillIcons[BoolUtils.toInt(
                textFillBackground
            )]
        )
        binding.editorTextAlignBtn.setImageResource(alignIcons[currentTextAlignment.index])
    }
}
