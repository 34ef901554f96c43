/*
 * Resolves an ImageLoader from the component's Koin scope on each call, with no qualifier and with
 * parameters supplied by the given ParentOwnerProvider.
 */
package app.gallery.ui

import android.content.ComponentCallbacks
import app.background.ImageLoader
import org.koin.android.ext.android.getKoinScope

internal class MediaSourceLookup(
    private val componentCallbacks: ComponentCallbacks,
    private val scopeProvider: ParentOwnerProvider
) : () -> ImageLoader {

    override fun invoke(): ImageLoader {
        return componentCallbacks.getKoinScope().get(ImageLoader::class, null, scopeProvider)
    }
}
