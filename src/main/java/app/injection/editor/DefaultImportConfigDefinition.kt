/*
 * Koin definition that returns a new GalleryActivityContract on every call, ignoring the scope and
 * the parameters.
 */
package app.injection.editor

import app.gallery.GalleryActivityContract
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DefaultImportConfigDefinition : Function2<Scope, ParametersHolder, GalleryActivityContract> {
    override fun invoke(scope: Scope, params: ParametersHolder): GalleryActivityContract = GalleryActivityContract()
}
