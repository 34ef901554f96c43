package app.di.editor

import app.camera.settings.VideoTimeIntervalFormatter
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The only argument is the scope's androidContext(); scope serves nothing else here.
 */
object PreviewRendererFactory : (Scope, ParametersHolder) -> VideoTimeIntervalFormatter {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): VideoTimeIntervalFormatter = VideoTimeIntervalFormatter(scope.androidContext())
}
