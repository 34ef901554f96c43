package app.effects.host

import app.effects.pool.EffectRendererPool
import app.effects.pool.PlaybackMode
import app.effects.pool.VideoPlayer
import app.player.PlayerProvider
import com.fenriro.sdk.playback.internal.avplayer.audio.AudioOutputType
import org.koin.core.module.Module

/**
 * Pool and provider live as singles; player, mode and AudioOutputType are rebuilt on each lookup.
 */
val cameraModule : Module.() -> Unit = {
    single<EffectRendererPool>(definition = ServiceProviderFactory)

    factory<VideoPlayer>(definition = ControllerFactory)

    factory<PlaybackMode>(definition = ModeFactory)
    factory<AudioOutputType>(definition = OboeFactory)
    single<PlayerProvider>(definition = EngineFactory)
}
