/*
 * On each call, asks the editor to run openMusicPicker with false.
 */
package com.fenriro.sdk.veui.ui.editor.v2

class EditorHideLambda(private val editor: EditorV2Fragment) : Function0<Unit> {
    public override operator fun invoke() {
        editor.openMusicPicker(false)
    }
}
