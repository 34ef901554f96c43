/*
 * Applies a changed text style to the fragment's edit-text field, first logging the change to
 * Logcat and, when set, the shared logger. It then sets the gravity from the style's alignment,
 * sets the typeface and the resolved foreground colour, and applies a shadow drawn from the
 * background colour.
 */
package editorui

import android.util.Log
import androidx.core.content.ContextCompat
import app.captions2.TextOnVideoEditor
import app.core.ext.applyShadow
import logging.LoggerHolder
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

internal class TextEditingHandler(
    private val editor: EditorV2Fragment
) : (TextOnVideoEditor.EditorTextViewStyle) -> Unit {
    override fun invoke(style: TextOnVideoEditor.EditorTextViewStyle) {
        val fragment = editor
        Log.d("VEV2EditorFragment", "onEditTextStyleChanged")
        val logger = LoggerHolder.logger
        if (logger != null) {
            logger.log("VEV2EditorFragment", "onEditTextStyleChanged")
        }
        val editText: AutoSizeEditText = fragment.binding.editTextView
        val alignment = style.alignment
        val gravity = alignment.gravity
        editText.gravity = gravity
        val typeface = style.typeface
        editText.typeface = typeface
        // The foreground colour is a colour resource id, resolved here against the field's context.
        editText.setTextColor(ContextCompat.getColor(editText.context, style.currentForegroundTextColorRes))
        // The background colour resource, the fragment's text padding and a quarter of the current
        // text size are passed to applyShadow; for example, 48 px text gives 12.
        editText.applyShadow(
            style.currentBackgroundTextColorRes,
            fragment.textPaddingPx,
            editText.textSize / 4
        )
    }
}
