package editorui

import androidx.lifecycle.Observer
import app.captions2.TextOnVideoEditor
import app.ui2.SingleEvent
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * The text an Edit opens, handed once to the text input: the field takes its text, the text
 * actions row its alignment and fill, and the typeface and colour rows its picks, as their taps
 * pick them.
 */
internal class TextToEditObserver(private val editor: EditorV2Fragment) : Observer<SingleEvent<TextOnVideoEditor.TextToEdit>?> {
    override fun onChanged(value: SingleEvent<TextOnVideoEditor.TextToEdit>?) {
        val edit = value?.getContentIfNotHandled() ?: return
        val style = edit.textActionsViewState
        val textManager = editor.viewModel.textManager
        editor.binding.editTextView.run {
            setText(edit.text)
            setSelection(edit.text.length)
        }
        // The alignment's setter only redraws, so the text editor takes it here; the fill's
        // setter tells the text editor itself.
        editor.binding.editorTextActionsView.currentTextAlignment = style.alignment
        textManager.alignment = style.alignment
        editor.binding.editorTextActionsView.textFillBackground = style.isFillBackground
        textManager.typefaceOptions.value?.getOrNull(style.selectedTypefaceIndex)?.let { textManager.selectTypeface(it.data) }
        textManager.colorOptions.value?.getOrNull(style.selectedColorIndex)?.let { textManager.selectColor(it.data) }
    }
}
