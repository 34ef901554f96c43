package app.di6

import app.background.VibratorController
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ProcessorDefinition : (Scope, ParametersHolder) -> Any {

    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // The VibratorController uses androidContext(), which throws when Koin has no Android
        // context registered.
        return VibratorController(scope.androidContext())
    }
}
