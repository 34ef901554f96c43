/*
 * Deletes the timeline effect, passing true only when a replacement is selected, then applies that
 * selection and moves to its view state, or resets the view state if none.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import app.effects.model.TimelineItem

internal class SelectEffectAction(
    private val timelineEffect: TimelineItem,
    private val selectedEffect: TimelineItem?,
    private val editor: VideoEditorV2ViewModel,
) : () -> Unit {
    override fun invoke() = editor.run {
        editorDomain.deleteEffect(timelineEffect, selectedEffect != null)
        selectedEffect?.let {
            editorDomain.setEffect(it)
            setViewState(resolveViewState(it), forward = true)
        }
            ?: resetViewState()
    }
}
