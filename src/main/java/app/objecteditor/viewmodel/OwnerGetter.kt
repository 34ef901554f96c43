package app.objecteditor.viewmodel

import android.content.ComponentCallbacks
import app.editor2.OverlayRenderer
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier

@OptIn(KoinInternalApi::class)
class OwnerGetter(
    private val owner: ComponentCallbacks,
    qualifier: StringQualifier,
) : Function0<Any?> {
    private val qualifier: Qualifier = qualifier

    /**
     * Asks the owner's Koin scope for an OverlayRenderer under the qualifier, with no parameter provider.
     */
    override fun invoke(): Any? {
        return owner.getKoinScope().get(OverlayRenderer::class, qualifier, null)
    }
}
