/*
 * Registers one PerformanceResolutionProvider, also returned for ResolutionProvider requests.
 */
package app.di3

import app.dispatch.PerformanceResolutionProvider
import app.dispatch.ResolutionProvider
import org.koin.dsl.bind
import org.koin.dsl.module

val ExportModule = module {
        single { PerformanceResolutionProvider(get()) } bind ResolutionProvider::class
}
