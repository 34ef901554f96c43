package app.di.editor

import org.koin.android.ext.koin.androidContext

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.camera.settings.HandsFreeTimerFormatter

/**
 * The only argument is scope.androidContext(); scope serves nothing else here.
 */
object ClipMetadataFactory : (Scope, ParametersHolder) -> HandsFreeTimerFormatter {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): HandsFreeTimerFormatter = HandsFreeTimerFormatter(scope.androidContext())
}
