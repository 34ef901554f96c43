package app.editor.callbacks2

import app.editor.model.EditorState
import com.fenriro.sdk.veui.ui.editor.v2.u_2

// Applies the screen viewport and position to the player view.
class PlayerViewportUpdater(private val editorController: u_2) : (EditorState.Viewport) -> Unit {
    override fun invoke(viewport: EditorState.Viewport) {
        // Viewport is applied before position on the same player view.
        editorController.o0().y.setScreenViewport(viewport.screenViewport)
        editorController.o0().y.setPosition(viewport.position)
    }
}
