/*
 * Builds a MediaStoreGallery for Koin from the Android context, a MediaSourceResolver, and a
 * minimum video source duration Long chosen by the minVideoSourceDuration name.
 */
package app.di6

import app.effects.ui.MediaSourceResolver
import app.effects.ui.MediaStoreGallery
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object MinVideoSourceDurationDefinition : (Scope, ParametersHolder) -> MediaStoreGallery {
    override fun invoke(scope: Scope, params: ParametersHolder): MediaStoreGallery {
        // The static value is read here but not passed to the constructor
        val videoMimeTypes = MediaStoreGallery.videoMimeTypes
        // The minimum duration arrives only through the named Long lookup, so Koin throws if no
        // Long is registered under that name.
        return MediaStoreGallery(
            context = scope.androidContext(),
            minVideoSourceDuration = scope.get<Long>(named("minVideoSourceDuration")),
            mediaSourceResolver = scope.get<MediaSourceResolver>(),
        )
    }
}
