package app.di.editor

import android.content.Context
import app.effects2.EffectRegistry
import app.zenteto.EffectChooser

object ImportSourcesFactory : (v90.b_2, s90.a_2) -> EffectChooser {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): EffectChooser {
        // createEqualizerProviders is called again on every invoke, so nothing is shared between
        // chooser instances.
        return EffectChooser(
            scope.a(null, Context::class, null) as Context,
            EffectRegistry.createEqualizerProviders(dt.a_2.f(scope)),
        )
    }
}
