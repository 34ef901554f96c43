/*
 * Deletes the previous effect when one is given, moves forward to the new effect's resolved view
 * state, then applies the new effect; returns true.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import app.effects.model.TimelineItem

internal class EffectAddAction(
    private val previousEffect: TimelineItem?,
    private val effect: TimelineItem,
    private val editor: VideoEditorV2ViewModel
) : () -> Boolean {
    override fun invoke(): Boolean = editor.run {
        previousEffect?.let { prevEffect ->
            editorDomain.deleteEffect(prevEffect, true)
        }
        setViewState(resolveViewState(effect), forward = true)
        editorDomain.setEffect(effect)
        true
    }
}
