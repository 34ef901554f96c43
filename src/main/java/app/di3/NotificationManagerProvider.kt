/*
 * Koin definition function that fetches the system NotificationManager through ContextCompat,
 * using the scope's Context; the non-null cast turns a null result from getSystemService into an
 * exception.
 */
package app.di3

import android.app.NotificationManager
import android.content.Context
import androidx.core.content.ContextCompat
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NotificationManagerProvider :
        Function2<Scope, ParametersHolder, NotificationManager> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): NotificationManager {
        return ContextCompat.getSystemService(scope.get<Context>(), NotificationManager::class.java) as NotificationManager
    }
}
