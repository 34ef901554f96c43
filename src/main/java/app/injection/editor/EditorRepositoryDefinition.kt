/*
 * Supplies MediaStoreGallery by resolving the ItemSource binding and casting it, so both share one
 * instance. The cast throws if ItemSource is of another type.
 */
package app.injection.editor

import app.effects.ui.MediaStoreGallery
import app.gallery.ItemSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EditorRepositoryDefinition : Function2<Scope, ParametersHolder, MediaStoreGallery> {
    override fun invoke(scope: Scope, params: ParametersHolder) = scope.get<ItemSource>() as MediaStoreGallery
}
