package app.di3

import app.effects2.EffectRegistry
import app.effects4.FrameSourceFactory
import org.koin.dsl.module

val SdkConfigInitModule = module {
    // Created at start, so the GIF effects have their decoder once Koin is up.
    single<Unit>(createdAtStart = true) {
        // Hands the frame source factory to the effect registry.
        EffectRegistry.gifDecoderProvider = get<FrameSourceFactory>()
    }
}
