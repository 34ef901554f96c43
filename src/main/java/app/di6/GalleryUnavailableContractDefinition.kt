/*
 * Koin definition lambda that builds a new GalleryUnavailableContract each time it runs, with no
 * dependencies.
 */
package app.di6

import app.ui2.GalleryUnavailableContract
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val galleryUnavailableContractDefinition: Scope.(ParametersHolder) -> GalleryUnavailableContract = {
    GalleryUnavailableContract()
}
