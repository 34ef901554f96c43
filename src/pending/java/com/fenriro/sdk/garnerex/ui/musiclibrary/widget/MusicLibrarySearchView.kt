/*
 * Builds a search field from an inflated layout of a text editor, a cancel text button and a
 * delete icon. It styles these views from theme attributes and wires their listeners to helper
 * classes that receive this view or its binding. Callers set plain lambdas for cancel and delete,
 * which are kept in internal properties. Activation toggles focusability and the editor's input
 * type. Building the context menu adds a paste item when the clipboard holds text.
 */
package com.fenriro.sdk.garnerex.ui.musiclibrary.widget

import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.text.InputType
import android.util.AttributeSet
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import clicks.setThrottledClickListener
import com.misavia.learning.R
import databinding.MusicLibrarySearchBinding
import search.CancelButtonClickAction
import search.DeleteClickListener
import search.PasteMenuItemClickListener
import search.SearchTextWatcher
import search.TextEditorActionListener
import ui.attrs.AttrHelper
import app.ui.UiUtils

class MusicLibrarySearchView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {
    private val binding: MusicLibrarySearchBinding

    internal var cancelButtonClickListener: (() -> Unit)? = null

    internal var deleteButtonClickListener: (() -> Unit)? = null

    val editText: EditText
        get() = binding.editorSearchTextView

    /**
     * A missing Editable reads as an empty string. Setting the text also moves the cursor to the
     * end, so "abc" puts it at index 3.
     */
    var text: String
        get() = binding.editorSearchTextView.text?.toString() ?: ""
        set(value) {
            binding.editorSearchTextView.setText(value)
            binding.editorSearchTextView.setSelection(value.length)
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_music_library_search, this)

        // Each lookup runs only if the previous view was found, so the first missing view decides
        // the error.
        val cancel = UiUtils.findDescendantViewById(R.id.editorSearchCancelButton, this) as TextView?
        val editorSearchTextView = if (cancel != null) {
            UiUtils.findDescendantViewById(R.id.editorSearchTextView, this) as EditText?
        } else null
        val deleteButton = if (editorSearchTextView != null) {
            UiUtils.findDescendantViewById(R.id.searchDeleteButton, this) as AppCompatImageView?
        } else null
        if (cancel == null || editorSearchTextView == null || deleteButton == null) {
            // Reports the first absent ID in lookup order, resolved to its resource name for the
            // message.
            val missingId = when {
                cancel == null -> R.id.editorSearchCancelButton
                editorSearchTextView == null -> R.id.editorSearchTextView
                else -> R.id.searchDeleteButton
            }
            throw NullPointerException(
                "Missing required view with ID: ${resources.getResourceName(missingId)}"
            )
        }

        // The binding is built by hand from the three views checked above.
        binding = MusicLibrarySearchBinding(
            this,
            cancel,
            editorSearchTextView,
            deleteButton
        )

        // Attribute indices of the EditorSearchView styleable
        val ta = context.obtainStyledAttributes(attrs, AttrHelper.editorSearchAttrs)
        // Sets a start drawable from the attribute at index 7. With 0 as the default, an unset
        // attribute leaves no icon.
        binding.editorSearchTextView
            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                ta.getResourceId(
                    7,
                    0
                ), 0, 0, 0
            )
        // An unset color attribute yields 0, so the tint becomes a fully transparent color.
        binding.editorSearchTextView.backgroundTintList = ColorStateList.valueOf(
            ta.getColor(
                1,
                0
            )
        )
        // Only a nonzero resource ID changes the cursor; otherwise the platform default stays.
        ta.getResourceId(4, 0)
            .takeIf { it != 0 }
            ?.also(::setCursorDrawable)
        // Falls back to the TextWhite17 style when the attributes give no text appearance.
        binding.editorSearchCancelButton
            .setTextAppearance(
                ta.getResourceId(
                    3,
                    R.style.TextWhite17
                )
            )
        // Every attribute read happens before this, because the TypedArray must not be used after
        // it is recycled.
        ta.recycle()

        // The watcher receives the binding rather than this view.
        binding.editorSearchTextView.addTextChangedListener(SearchTextWatcher(binding))
        binding.searchDeleteButton.setOnClickListener(DeleteClickListener(this))
        // Cancel clicks go through a throttled listener, while delete uses a plain click listener.
        binding.editorSearchCancelButton.setThrottledClickListener(
            3,
            CancelButtonClickAction(this, binding, context)
        )
    }

    override fun onCreateContextMenu(menu: ContextMenu?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // Only the first clip item is used. It is coerced to text so that non-text clips can still
        // yield a string.
        val pasteData: CharSequence? = clipboard.primaryClip?.getItemAt(0)?.coerceToText(context)

        // When the clipboard is empty or absent, no paste entry is added to the menu.
        if (pasteData != null && pasteData.isNotEmpty()) {
            menu?.add(
                /* groupId = */
                0,
                /* itemId = */
                R.id.menuItemPaste,
                /* order = */
                0,
                /* title = */
                context.getString(R.string.menu_item_paste)
            )?.setOnMenuItemClickListener(
                PasteMenuItemClickListener(pasteData, this)
            )
        }
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)

        // Focus follows activation. When inactive, the editor gets input type 0, which equals
        // InputType.TYPE_NULL, instead of TYPE_CLASS_TEXT.
        isFocusable = activated
        isFocusableInTouchMode = activated
        binding.editorSearchTextView.inputType = if (activated) {
            InputType.TYPE_CLASS_TEXT
        } else {
            DEFAULT_INPUT_FLAGS
        }
    }

    fun setCancelButtonClickListener(listener: () -> Unit) {
        cancelButtonClickListener = listener
    }

    fun setCancelButtonVisibility(isVisible: Boolean) {
        binding.editorSearchCancelButton.visibility = if (isVisible) VISIBLE else GONE
    }

    private fun setCursorDrawable(@DrawableRes resId: Int) {
        // setTextCursorDrawable exists from API 29. Older versions write the resource ID into the
        // TextView field by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.editorSearchTextView.setTextCursorDrawable(resId)
        } else {
            // Any reflection failure is swallowed, leaving the default cursor.
            runCatching {
                TextView::class.java.getDeclaredField("mCursorDrawableRes").apply {
                    isAccessible = true
                    set(binding.editorSearchTextView, resId)
                }
            }
        }
    }

    fun setDeleteButtonClickListener(listener: () -> Unit) {
        deleteButtonClickListener = listener
    }

    fun setHint(hint: String) {
        binding.editorSearchTextView.hint = hint
    }

    fun setOnDoneActionListener(listener: () -> Boolean) {
        // The listener is registered on the inner editor, since editor actions come from the
        // EditText and not from this layout.
        editText.setOnEditorActionListener(TextEditorActionListener(listener))
    }

    /**
     * Getting and setting a focus listener is redirected to the inner editor, so this layout's own
     * focus listener is never read or replaced.
     */
    override fun getOnFocusChangeListener(): View.OnFocusChangeListener? =
        binding.editorSearchTextView.onFocusChangeListener

    override fun setOnFocusChangeListener(listener: View.OnFocusChangeListener?) {
        binding.editorSearchTextView.onFocusChangeListener = listener
    }

    companion object {
        internal const val DEFAULT_INPUT_FLAGS = 0
    }
}
