package app.objecteditor.viewmodel

import android.content.ComponentCallbacks
import app.editor2.OverlayRenderer

class OwnerGetter(
    private val owner: ComponentCallbacks,
    qualifier: t90.b_2,
) : Function0<Any?> {
    private val qualifier: t90.a_2 = qualifier

    /**
     * Asks fx.b_2.h(owner) for an OverlayRenderer under the qualifier, with no parameter provider.
     */
    override fun invoke(): Any? {
        return fx.b_2.h(owner).a(null, OverlayRenderer::class, qualifier)
    }
}
