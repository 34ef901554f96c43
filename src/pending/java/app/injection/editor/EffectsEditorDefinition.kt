package app.injection.editor

import app.gallery.ui.GalleryViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The two validators are looked up by name, so swapping the qualifiers swaps image and video
 * validation. The dispatcher is fixed to IO here and is not taken from the container.
 */
internal val EffectsEditorDefinition: (Scope, ParametersHolder) -> GalleryViewModel =
        { scope, params ->
            GalleryViewModel(
                    context = scope.androidContext(),
                    itemSource = scope.get(),
                    imageValidator = scope.get(named("imageDataValidator")),
                    videoValidator = scope.get(named("videoDataValidator")),
                    ioDispatcher = Dispatchers.IO,
                    vibrationEffectPlayer = scope.get(),
                    albumSource = scope.get(),
                    effectsCache = scope.get()
            )
        }
