package com.fenriro.sdk.veui.ui.editor.v2

import effects.TimelineEffectItem
import app.effects.model.TimelineItem

internal class EffectAddAction(
    private val previousEffect: TimelineItem?,
    private val effect: TimelineEffectItem,
    private val editor: EditorViewModel
) : () -> Boolean {
    override fun invoke(): Boolean = editor.run {
        // The previous effect is deleted before the new one is set.
        previousEffect?.let { prevEffect ->
            editorDomain.deleteEffect(prevEffect, true)
        }
        setViewState(resolveViewState(effect), forward = true)
        editorDomain.setEffect(effect)
        true
    }
}
