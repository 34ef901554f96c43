/*
 * Registers the DefaultAutoCutTrackInfoSource object, also returned for SessionCallbacks requests.
 */
package app.di3

import app.core.DefaultAutoCutTrackInfoSource
import app.core.SessionCallbacks
import org.koin.dsl.bind
import org.koin.dsl.module

val LoggerModule = module {
    single { DefaultAutoCutTrackInfoSource } bind SessionCallbacks::class
}
