/*
 * Creates a HandsFreeTimelineFormatter on each call; androidContext() throws if Koin was started
 * without an Android context, so that setup must come first.
 */
package app.di.editor

import org.koin.android.ext.koin.androidContext

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.camera.settings.HandsFreeTimelineFormatter

object SessionRepositoryFactory2 : (Scope, ParametersHolder) -> HandsFreeTimelineFormatter {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): HandsFreeTimelineFormatter {
        // The only argument is scope.androidContext(); scope serves nothing else here.
        return HandsFreeTimelineFormatter(scope.androidContext())
    }
}
