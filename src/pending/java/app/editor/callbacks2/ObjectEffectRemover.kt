/*
 * When invoked, passes the held effect and false to u on the panel's v member, then calls H.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.e0_2

class ObjectEffectRemover(
    private val editorPanel: e0_2,
    private val objectEffect: ObjectEffect.b_2
) : () -> Unit {
    override fun invoke() {
        editorPanel.v.u(objectEffect, false)
        editorPanel.H()
    }
}
