/*
 * Looks up an OverlayRenderer in the Koin scope of the given component on each call, using the
 * optional string qualifier to pick the definition and passing no parameters.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.qualifier.StringQualifier
import app.editor2.OverlayRenderer

class EditorInjectViewModelLambda(private val callbacks: ComponentCallbacks,
        private val qualifier: StringQualifier?) : Function0<OverlayRenderer?> {
    public override operator fun invoke(): OverlayRenderer? {
        return callbacks.getKoinScope().get(OverlayRenderer::class, qualifier, null)
    }
}
