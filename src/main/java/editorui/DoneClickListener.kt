package editorui

import android.os.ParcelUuid
import android.util.Log
import android.view.View
import app.captions2.TextOnVideoEditor
import app.editor2.EffectHistory2
import app.subtitle.TextOnVideoAppearanceParams
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import geometry.createCoordinatesParams
import logging.LoggerHolder
import java.util.UUID

/**
 * Turns the editor text into a text effect when editing is done. An effect being edited is rebuilt
 * in place; otherwise a new text is added where the player stands.
 */
internal class DoneClickListener(private val editorFragment: EditorV2Fragment) : (View) -> Unit {

    override fun invoke(view: View) {
        val viewModel = editorFragment.viewModel
        val editor = editorFragment.binding.editTextView
        val text = editor.text?.toString().orEmpty()
        "handleTextDone text = $text".let {
            Log.d("VEV2VM", it)
            LoggerHolder.logger?.log("VEV2VM", it)
        }
        val textManager: TextOnVideoEditor = viewModel.textManager
        val style = textManager.styleState.value
        val typefaces = textManager.typefaceOptions.value.orEmpty()
        val typefaceIndex = typefaces.indexOfFirst { it.checked }
        // A blank text, or no style picked yet, adds nothing and leaves the text input.
        if (text.isBlank() || style == null || typefaceIndex < 0) {
            editorFragment.hideKeyboard()
            viewModel.setIdleState()
            return
        }
        // The lines as the field wraps them, so the effect breaks where the editor did.
        val layout = editor.layout
        val lines = ArrayList<String>()
        for (i in 0 until editor.lineCount) {
            lines += text.substring(layout.getLineStart(i), layout.getLineEnd(i)).replace("\n", "")
        }
        val typefaceName = typefaces[typefaceIndex].data.name
        val bitmap = textManager.createTextBitmap(
            lines,
            style.alignment,
            typefaceName,
            style.isFillBackground,
            style.currentForegroundTextColorRes,
            style.currentBackgroundTextColorRes
        )
        val appearance = TextOnVideoAppearanceParams(
            text,
            null,
            style.alignment.index,
            editor.textSize,
            intArrayOf(),
            style.currentForegroundTextColorRes,
            style.currentBackgroundTextColorRes,
            typefaceIndex,
            style.isFillBackground,
            typefaceName,
            false,
            0L
        )
        val manager = viewModel.editorDomain
        val edited = textManager.objectEffect
        val textEffect = if (edited != null) {
            // Keeps the edited effect centred by shifting the new bitmap by half the change in
            // width and height; its time, row and scale stay.
            val coord = edited.getCoordinatesParams()
            val width = bitmap.width.toFloat()
            val height = bitmap.height.toFloat()
            edited.copy(
                coordinatesParams2 = coord.copy(
                    x = coord.x - (width - coord.width) / 2,
                    y = coord.y - (height - coord.height) / 2,
                    width = width,
                    height = height
                ),
                appearanceParams = appearance,
                bitmap = bitmap
            ).also {
                manager.deleteEffect(edited, true)
            }
        } else {
            // 2009 is the text category: placed at the player's position, up to 3 s long.
            val placement = viewModel.timelineManager.createPlayRangeParams(
                viewModel.player.playerPositionFlow.value,
                Effect("Text", 2009),
                null,
                null
            )
            if (placement == null) {
                val message = "Cannot add text: no room"
                Log.w("VEV2VM", message)
                LoggerHolder.logger?.log("VEV2VM", message)
                editorFragment.hideKeyboard()
                viewModel.setIdleState()
                return
            }
            // The bitmap is drawn at 80 px; the scale makes the text as large as it was typed.
            val coordinates = createCoordinatesParams(bitmap.width, bitmap.height, viewModel.preferredVideoSize())
                .copy(scale = editor.textSize / 80f)
            ObjectEffect.TextEffect(
                ParcelUuid(UUID.randomUUID()),
                placement.effectStart.toLong(),
                (placement.effectEnd - placement.effectStart).toLong(),
                placement.index,
                coordinates,
                appearanceParams = appearance,
                bitmap = bitmap
            )
        }
        val add = {
            manager.addCaptions(listOf(textEffect))
            manager.selectEffect(textEffect, true)
            true
        }
        add()
        // Undo takes the text off and puts back the text it was edited from; redo does it again.
        viewModel.pushToUndo(EffectHistory2.HistoryEntry(textEffect, {
            manager.deleteEffect(textEffect, edited != null)
            edited?.let { manager.addCaptions(listOf(it)); manager.selectEffect(it, true) }
        }, { edited?.let { manager.deleteEffect(it, true) }; add() }))
        viewModel.state.value = VideoEditorV2ViewModel.State.TextEditing
        textManager.objectEffect = null
        // Runs on every path that adds a text.
        editorFragment.hideKeyboard()
    }
}
