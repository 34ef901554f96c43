/*
 * Applies the chosen music effect to the editor domain, then moves forward to the view state
 * resolved for that effect; always returns true.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

internal class EditorMusicSelectAction(
    private val editor: VideoEditorV2ViewModel,
    private val effect: EditorMusicEffect,
) : () -> Boolean {

    override fun invoke(): Boolean {
        editor.editorDomain.setEffect(effect)
        editor.setViewState(editor.resolveViewState(effect), forward = true)
        return true
    }
}
