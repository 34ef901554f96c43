package app.di3

import app.dispatch.EffectPlayerFactory
import org.koin.dsl.module

val ClipEditorModule = module {
    // All three providers are resolved from the graph when this is first requested.
    single {
        EffectPlayerFactory(
            resolutionCalculator = get(),
            resolutionProvider = get(),
            arProvider = get()
        )
    }
}
