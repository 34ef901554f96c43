/*
 * Koin definition for GalleryViewModel that takes the Android context and other dependencies from
 * the scope.
 */
package app.injection.editor

import app.gallery.ui.GalleryViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The image and video fetchers come from the "imageDataValidator" and "videoDataValidator"
 * qualifiers. The dispatcher is always Dispatchers.IO, not a binding, and the parameters are
 * ignored.
 */
internal val EffectsEditorDefinition: (Scope, ParametersHolder) -> GalleryViewModel =
        { scope, params ->
            GalleryViewModel(
                    context = scope.androidContext(),
                    resourceRepository = scope.get(),
                    imageFetcher = scope.get(named("imageDataValidator")),
                    videoFetcher = scope.get(named("videoDataValidator")),
                    galleryDispatcher = Dispatchers.IO,
                    clickFeedback = scope.get(),
                    previewLock = scope.get(),
                    selectionConfig = scope.get()
            )
        }
