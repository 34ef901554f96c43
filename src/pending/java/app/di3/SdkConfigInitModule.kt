package app.di3

import app.effects2.CompositionUtils
import app.effects4.FrameSourceFactory
import org.koin.dsl.module

val SdkConfigInitModule = module {
    // Koin singles are lazy, so the delegate is set only on the first lookup of Unit.
    single<Unit> {
        // Hands the frame source factory to CompositionUtils.
        CompositionUtils.gifDecoderDelegate = get<FrameSourceFactory>()
    }
}
