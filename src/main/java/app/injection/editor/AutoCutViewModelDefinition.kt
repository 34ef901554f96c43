/*
 * Koin definition that builds a GalleryPagerViewModel from five scope lookups and ignores the
 * parameters.
 */
package app.injection.editor

import app.gallery.ui.GalleryPagerViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The arguments are positional, so constructor order decides each binding. The fifth one is
 * resolved under the "autoCutConfigured" qualifier.
 */
internal val AutoCutViewModelDefinition: (Scope, ParametersHolder) -> GalleryPagerViewModel =
        { scope, _ ->
            GalleryPagerViewModel(
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(named("autoCutConfigured")),
            )
        }
