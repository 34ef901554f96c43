package app.di3

import app.dispatch.PerformanceResolutionProvider
import org.koin.dsl.module

val ExportModule = module {
        // The constructor argument is resolved by its parameter type from the graph.
        single { PerformanceResolutionProvider(get()) }
}
