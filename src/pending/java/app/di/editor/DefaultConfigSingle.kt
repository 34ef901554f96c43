package app.di.editor

import app.analytics2.ExternalSdkLogger

/**
 * Returns the ExternalSdkLogger object itself, so every call yields the same instance.
 */
object DefaultConfigSingle : (v90.b_2, s90.a_2) -> ExternalSdkLogger {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): ExternalSdkLogger = ExternalSdkLogger
}
