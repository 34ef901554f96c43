/*
 * Resolves an ImageLoader from the Koin scope of the given component on each call, passing the
 * editor context as parameters through the context lambda, so the fragment must be attached.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.ComponentCallbacks
import app.background.ImageLoader
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

@OptIn(KoinInternalApi::class)
internal class EditorInjectAnyLambda(private val callbacks: ComponentCallbacks, private val
        contextLambda: EditorContextLambda) : Function0<ImageLoader> {
    public override operator fun invoke(): ImageLoader {
        return callbacks.getKoinScope().get(ImageLoader::class, null, contextLambda)
    }
}
