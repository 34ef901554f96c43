/*
 * Koin definition that wraps one dependency from the scope in an ExoVideoPlayer and returns it as
 * a VideoPlayer.
 */
package app.injection.editor

import app.gallery.ExoVideoPlayer
import app.gallery.VideoPlayer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val FileStorageDefinition: Function2<Scope, ParametersHolder, VideoPlayer> =
        { scope, _ ->
            ExoVideoPlayer(scope.get())
        }
