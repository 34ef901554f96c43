/*
 * Koin definition that supplies VibrationEffectPlayer as a VibratorController built on the Android
 * context given to Koin, which must have been set at startup.
 */
package app.di6

import app.background.VibrationEffectPlayer
import app.background.VibratorController
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ProcessorDefinition : (Scope, ParametersHolder) -> VibrationEffectPlayer {

    override fun invoke(scope: Scope, params: ParametersHolder): VibrationEffectPlayer {
        return VibratorController(scope.androidContext())
    }
}
