package app.di3

import app.core.DefaultAutoCutTrackInfoSource
import org.koin.dsl.module

val LoggerModule = module {
    // An object reference, so every consumer gets the same instance.
    single { DefaultAutoCutTrackInfoSource }
}
