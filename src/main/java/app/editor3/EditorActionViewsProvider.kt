/*
 * Each call builds a new set of the overlay's editing controls: the effect, music, sticker, text,
 * captions, blur and auto-cut buttons, plus the next button, undo button and titled preview.
 */
package app.editor3

import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

/**
 * Provides the [EditorOverlayView] action views.
 */
class EditorActionViewsProvider(
    private val editorOverlay: EditorOverlayView
) : () -> Set<View> {

    /**
     * Views are read through the bindings at call time, so the set holds whatever binding objects
     * are current; setOf keeps insertion order and collapses duplicate references.
     */
    override operator fun invoke(): Set<View> {
        return setOf(
            editorOverlay.binding.actionsView.binding.editorVisualEffectsBtn,
            editorOverlay.binding.actionsView.binding.editorMaskEffectsBtn,
            editorOverlay.binding.actionsView.binding.editorTimeEffectsBtn,
            editorOverlay.binding.actionsView.binding.editorLutsEffectsBtn,
            editorOverlay.binding.actionsView.binding.editorMusicBtn,
            editorOverlay.binding.actionsView.binding.editorNextButton,
            editorOverlay.binding.actionsView.binding.editorStickersBtn,
            editorOverlay.binding.actionsView.binding.editorTextBtn,
            editorOverlay.binding.actionsView.binding.editorCaptionsBtn,
            editorOverlay.binding.undoButton,
            editorOverlay.binding.titledPreview,
            editorOverlay.binding.actionsView.binding.editorBlurEffectsBtn,
            editorOverlay.binding.actionsView.binding.editorAutoCutBtn
        )
    }
}
