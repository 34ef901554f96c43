/*
 * Koin definition that builds a GalleryFragmentContract on each call, taking its fragment mode
 * from the first injection parameter.
 */
package app.injection.editor

import app.gallery.GalleryFragmentContract
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ImportConfigDefinition : Function2<Scope, ParametersHolder, GalleryFragmentContract> {
    /**
     * A null first parameter makes isFragmentMode default to true.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): GalleryFragmentContract = GalleryFragmentContract(
            isFragmentMode = params.component1<Boolean?>() ?: true
    )
}
