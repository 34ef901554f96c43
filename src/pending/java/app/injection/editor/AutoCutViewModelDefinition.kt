package app.injection.editor

import app.gallery.ui.GalleryPagerViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * autoCutEnabled is resolved by the "autoCutConfigured" qualifier, not by type, so an unqualified
 * Boolean binding will not satisfy it.
 */
internal val AutoCutViewModelDefinition: (Scope, ParametersHolder) -> GalleryPagerViewModel =
        { scope, _ ->
            GalleryPagerViewModel(
                    itemSource = scope.get(),
                    albumSource = scope.get(),
                    mediaSourceResolver = scope.get(),
                    timedFilter = scope.get(),
                    autoCutEnabled = scope.get(named("autoCutConfigured")),
            )
        }
