/*
 * Creates the NotificationSetup as a NotificationChannelSetup built from the scope's Context and
 * NotificationManager; as a single binding, both are resolved only once.
 */
package app.di2

import android.app.NotificationManager
import android.content.Context
import app.export.NotificationChannelSetup
import app.export.NotificationSetup
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NotificationServiceDefinition : Function2<Scope, ParametersHolder, NotificationSetup> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NotificationSetup {
        val localeContext = scope.get<Context>(null, null)
        val notificationService = scope.get<NotificationManager>(null, null)
        return  NotificationChannelSetup(localeContext,notificationService )
    }

}
