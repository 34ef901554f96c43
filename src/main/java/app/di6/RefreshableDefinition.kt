/*
 * Resolves MediaStoreGallery and returns it as a Refreshable instead of building a new object; the
 * cast throws if the gallery lacks that type.
 */
package app.di6

import app.effects.ui.MediaStoreGallery
import app.effects.ui.Refreshable
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val RefreshableDefinition = { scope: Scope, _: ParametersHolder ->
    scope.get<MediaStoreGallery>() as Refreshable
}
