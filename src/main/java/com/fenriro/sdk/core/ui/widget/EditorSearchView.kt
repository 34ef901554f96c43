/*
 * A search field made of a text field, a clear button and a cancel button. The init block applies
 * the styled attributes: drawable, hint, background, tint, cancel text, cursor and length limit.
 * It then wires the listener classes for the clear-button visibility, focus, clear and cancel
 * actions. setActivated turns editing on or off. The focus-listener accessors go to the inner text
 * field. The context menu offers a paste item when the clipboard holds text.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import binding2.EditorBinding
import com.misavia.learning.R
import fileutil.CoroutineUtils
import app.ui.text.CancelClickListener
import app.ui.text.ClearButtonVisibilityWatcher
import app.ui.text.ClearTextClickListener
import app.ui.text.FocusCancelVisibilityListener
import app.ui.text.ImeDoneListener
import app.ui.text.TruncatingMenuItemClickListener

class EditorSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(
        context, attrs, 0
    ) {

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    /**
     * Defaults to 50 and is replaced from attribute 8. The same value feeds the LengthFilter
     * below.
     */
    internal var maxLength = 50
        private set
    internal var binding: EditorBinding
        private set

    init {
        // Inflating with this as root attaches the layout's views to this view, and bind then
        // looks them up inside it.
        LayoutInflater.from(context).inflate(R.layout.view_editor_search, this)
        binding = EditorBinding.bind(this@EditorSearchView)

        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.EditorSearchView)
        // Only a start drawable is set. A resource id of 0 (attribute missing) means no drawable.
        binding.editorSearchTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            styledAttributes.getResourceId(7, DEFAULT_VALUE),
            DEFAULT_VALUE,
            DEFAULT_VALUE,
            DEFAULT_VALUE
        )
        binding.editorSearchTextView.hint =
            styledAttributes.getString(5) ?: ""
        binding.editorSearchTextView.setBackgroundResource(
            styledAttributes.getResourceId(
                0, DEFAULT_VALUE
            )
        )
        // The tint applies only when attribute 1 is present. Otherwise null removes any tint.
        binding.editorSearchTextView.backgroundTintList = if (styledAttributes.hasValue(1)) {
            ColorStateList.valueOf(
                styledAttributes.getColor(
                    1,
                    DEFAULT_VALUE
                )
            )
        } else {
            null
        }
        binding.editorSearchTextView.setHintTextColor(
            styledAttributes.getColorStateList(6)
        )
        binding.editorSearchCancelButton.text =
            styledAttributes.getString(2) ?: ""
        binding.editorSearchCancelButton.setTextAppearance(
            styledAttributes.getResourceId(
            3, R.style.TextWhite17
        ))
        val cursorDrawableResourceId =
            styledAttributes.getResourceId(4, 0)
        // 0 means the attribute is missing, so the platform cursor is kept.
        if (cursorDrawableResourceId != 0) {
            setCursorDrawable(cursorDrawableResourceId)
        }
        maxLength =
            styledAttributes.getInteger(
                8,
                50
            )
        // Replaces any filters the field already had. Typed or pasted text beyond maxLength
        // characters is cut off.
        binding.editorSearchTextView.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(
                maxLength
            )
        )
        styledAttributes.recycle()
        binding.editorSearchTextView.addTextChangedListener(
            ClearButtonVisibilityWatcher(
                binding
            )
        )
        // Calling setOnFocusChangeListener on this view later replaces this listener, because that
        // override writes to the same text field.
        binding.editorSearchTextView.setOnFocusChangeListener(
            FocusCancelVisibilityListener(
                binding
            )
        )
        binding.editorSearchClearButton.setOnClickListener(
            ClearTextClickListener(this)
        )
        binding.editorSearchCancelButton.setOnClickListener(
            CancelClickListener(
                this, binding
            )
        )
    }

    private fun setCursorDrawable(@DrawableRes drawable: Int) {
        // API 29 and above have a public setter. Older versions write the private cursor field of
        // TextView by reflection, and any failure goes to CoroutineUtils.handleError instead of
        // being thrown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.editorSearchTextView.setTextCursorDrawable(drawable)
        } else {
            runCatching {
                TextView::class.java.getDeclaredField("mCursorDrawableRes").apply {
                    isAccessible = true
                }.set(binding.editorSearchTextView, drawable)
            }.onFailure(CoroutineUtils::handleError)
        }
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        // When deactivated, the view can't take focus and the input type TYPE_NULL stops keyboard
        // input.
        isFocusable = activated
        isFocusableInTouchMode = activated
        binding.editorSearchTextView.inputType =
            if (activated) InputType.TYPE_CLASS_TEXT else InputType.TYPE_NULL
    }

    fun setHint(hint: String) {
        binding.editorSearchTextView.hint = hint
    }

    fun setOnDoneActionListener(listener: () -> Boolean) {
        binding.editorSearchTextView.setOnEditorActionListener(ImeDoneListener(listener))
    }

    /**
     * The getter returns "" when the text is null. The setter moves the cursor to the end of the
     * new text.
     */
    var text: String
        get() = binding.editorSearchTextView.text?.toString() ?: ""
        set(value) {
            binding.editorSearchTextView.setText(value)
            binding.editorSearchTextView.setSelection(binding.editorSearchTextView.length())
        }

    /**
     * Both focus-listener accessors go to the inner text field, so a listener set on this view
     * replaces the FocusCancelVisibilityListener installed in init.
     */
    override fun getOnFocusChangeListener(): OnFocusChangeListener? {
        return binding.editorSearchTextView.onFocusChangeListener
    }

    override fun setOnFocusChangeListener(focusChangeListener: OnFocusChangeListener?) {
        binding.editorSearchTextView.onFocusChangeListener = focusChangeListener
    }

    /**
     * Reads the first clipboard item as text. The paste item is added only when that text is
     * non-empty, and TruncatingMenuItemClickListener handles the click with this view. super is
     * not called.
     */
    override fun onCreateContextMenu(menu: ContextMenu?) {
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = clipboardManager.primaryClip
        val copiedContent = clipData?.getItemAt(0)?.coerceToText(context)

        if (!copiedContent.isNullOrEmpty()) {
            menu?.add(
                Menu.NONE, R.id.menuItemPaste, Menu.NONE, context.getString(R.string.menu_item_paste)
            )?.setOnMenuItemClickListener(
                TruncatingMenuItemClickListener(copiedContent, this)
            )
        }
    }
}
