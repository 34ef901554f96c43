/*
 * Zero-argument lambda that, on each call, wraps the scope's Android context in a new Koin
 * ParametersHolder.
 */
package app.di6

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class QualifierProviderLambda(private val scope: Scope) : () -> Any {

    override fun invoke(): Any {
        val context = scope.androidContext()
        return ParametersHolder(mutableListOf(context))
    }
}
