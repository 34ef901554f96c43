package editorscreen

import app.editor2.EditorArgs
import ui.Screen

/** The editor, with the arguments its fragment is created from. */
data class EditorScreen(val args: EditorArgs) : Screen {
    companion object {
        fun create(args: EditorArgs) = EditorScreen(args)
    }
}
