package com.fenriro.sdk.veui.ui.editor.v2

import effects.TimelineEffectItem
import app.effects.model.TimelineItem

internal class SelectEffectAction(
    private val timelineEffect: TimelineEffectItem,
    private val selectedEffect: TimelineItem?,
    private val editor: EditorViewModel,
) : () -> Unit {
    override fun invoke() = editor.run {
        // The second argument is true only when a replacement effect follows.
        editorDomain.deleteEffect(timelineEffect, selectedEffect != null)
        // With no replacement the view state is reset instead of resolved.
        selectedEffect?.let {
            editorDomain.setEffect(it)
            setViewState(resolveViewState(it), forward = true)
        }
            ?: resetViewState()
    }
}
