/*
 * Resolves MediaStoreGallery and returns it as a LayoutUriProvider instead of building a new
 * object; the cast throws if the gallery lacks that type.
 */
package app.di6

import app.effects.ui.LayoutUriProvider
import app.effects.ui.MediaStoreGallery
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val LayoutUriProviderDefinition = { scope: Scope, _: ParametersHolder ->
    scope.get<MediaStoreGallery>() as LayoutUriProvider
}
