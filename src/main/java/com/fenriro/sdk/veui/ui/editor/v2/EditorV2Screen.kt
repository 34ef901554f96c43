package com.fenriro.sdk.veui.ui.editor.v2

import app.editor2.EditorArgsV2
import ui.Screen

/** The V2 editor, with the arguments its fragment is created from. */
internal data class EditorV2Screen(val args: EditorArgsV2) : Screen {
    companion object {
        fun create(args: EditorArgsV2) = EditorV2Screen(args)
    }
}
