/*
 * Starts adding text: the view model first switches to the TEXT effect type, then adds text.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import app.captions2.EffectMenuItem

class EditorTextEffectLambda(private val editor: EditorV2Fragment) : Function0<Unit> {
    public override operator fun invoke() {
        editor.viewModel.handleEffectType(EffectMenuItem.TEXT)
        editor.viewModel.onAddText()
    }
}
