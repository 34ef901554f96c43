package app.editor.callbacks2

import android.util.Log
import androidx.core.content.ContextCompat
import app.captions2.TextOnVideoEditor
import app.core.ext.AutoSizeTextUtils
import logging.LoggerHolder
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2Fragment

/**
 * Applies alignment, typeface, colour and background shadow from a text style to the editing
 * field.
 */
class TextStyleChangeHandler(
    private val editor: VideoEditorV2Fragment
) : (TextOnVideoEditor.Style) -> Unit {
    override fun invoke(style: TextOnVideoEditor.Style) {
        val fragment = editor
        // The event goes to Logcat, and also to the shared logger when one is set.
        Log.d("VEV2EditorFragment", "onEditTextStyleChanged")
        val logger = LoggerHolder.logger
        if (logger != null) {
            logger.log("VEV2EditorFragment", "onEditTextStyleChanged")
        }
        val editText: AutoSizeEditText = fragment.binding5.editText
        val alignment = style.alignment
        val gravity = alignment.gravity
        editText.gravity = gravity
        val typeface = style.typeface
        editText.typeface = typeface
        // style.color is a colour resource id, resolved here against the field's context.
        editText.setTextColor(ContextCompat.getColor(editText.context, style.color))
        // The last argument is a quarter of the text size in pixels, e.g. a 48 px text gives 12.
        AutoSizeTextUtils.applyShadow(
            editText,
            style.backgroundColor,
            fragment.textBackgroundPadding.toFloat(),
            (editText.textSize / 4).toFloat()
        )
    }
}
