/*
 * ViewModel factory that hands creation to a scope. create wraps the framework's creation extras
 * and the optional parameter supplier in a ScopedComponentLocator. It then asks the scope for
 * viewModelClass under the optional qualifier. The requested modelClass is ignored in favour of
 * the class fixed at construction, and the result is cast unchecked to T.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import kotlin.reflect.KClass
import parameter.ParametersHolder
import app.auth.Qualifier
import scope.KoinScope
import viewmodel.ScopedComponentLocator

class ScopeViewModelFactory(
    private val viewModelClass: KClass<out ViewModel>,
    private val scope: KoinScope,
    private val qualifier: Qualifier?,
    private val scopeProvider: (() -> ParametersHolder)?
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val locator = ScopedComponentLocator(
            parametersDefinition = scopeProvider,
            extras = extras as MutableCreationExtras
        )

        val supplier: () -> ScopedComponentLocator = { locator }
        return scope.get(supplier, viewModelClass, qualifier) as T
    }

    /**
     * This overload always throws, so callers have to use the CreationExtras path.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  " +
                    "This Factory requires `CreationExtras` to be passed into `create` method."
        )
    }
}
