/*
 * When invoked, calls u on the panel's v member with the held effect and false, then calls H on
 * the panel.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.e0_2

class ObjectEffectClearAction(
    private val editorPanelRef: e0_2,
    private val objectEffectRef: ObjectEffect.c_2
) : () -> Unit {
    override fun invoke() {
        editorPanelRef.v.u(objectEffectRef, false)
        editorPanelRef.H()
    }
}
