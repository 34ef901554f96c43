/*
 * Registers one NoOpLogger, created lazily on its first request.
 */
package app.di3

import app.core.ext.NoOpLogger
import org.koin.dsl.module

val ReleaseInfoModule = module {
    single { NoOpLogger() }
}
