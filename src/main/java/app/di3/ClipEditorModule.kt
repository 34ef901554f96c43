/*
 * Registers one EffectPlayerFactory built from three resolved collaborators, and binds it to
 * EffectPlayerController and EffectsSettings, so either type returns that same instance.
 */
package app.di3

import app.dispatch.EffectPlayerController
import app.dispatch.EffectPlayerFactory
import app.effects7.EffectsSettings
import org.koin.dsl.binds
import org.koin.dsl.module

val ClipEditorModule = module {
    single {
        EffectPlayerFactory(
            sizeCalculator = get(),
            sourceProvider = get(),
            ratioProvider = get()
        )
    } binds arrayOf(EffectPlayerController::class, EffectsSettings::class)
}
