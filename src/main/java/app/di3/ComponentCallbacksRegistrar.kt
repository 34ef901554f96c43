/*
 * Koin definition function that creates a ComponentCallbacksListener, registers it with the
 * Android context and returns both together, so the same pair can later be passed to
 * ComponentCallbacksUnregistrar.
 */
package app.di3

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ComponentCallbacksRegistrar :
        Function2<Scope, ParametersHolder, Pair<Context, ComponentCallbacksListener>> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Pair<Context, ComponentCallbacksListener> {
        val listener = ComponentCallbacksListener()
        val context = scope.androidContext()
        context.registerComponentCallbacks(listener)
        return context to listener
    }
}
