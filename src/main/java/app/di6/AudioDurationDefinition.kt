/*
 * Koin definition that wraps the MediaDurationReader bound under the "audioDurationExtractor"
 * qualifier in a TrackDataValidator.
 */
package app.di6

import app.effects.ui.TrackDataValidator
import app.media5.MediaDurationReader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Resolution fails if no reader is registered under exactly that qualifier name.
 */
val AudioDurationDefinition = { scope: Scope, _: ParametersHolder ->
    val audioDurationReader: MediaDurationReader = scope.get<MediaDurationReader>(
        qualifier = named("audioDurationExtractor")
    )
    val validator = TrackDataValidator(audioFileInfo = audioDurationReader)
    validator

}
