package app.di6

import org.koin.android.ext.koin.androidContext

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.editor2.ThumbCollectorPool

/**
 * ThumbCollectorPool needs only the single androidContext() argument.
 */
internal val MediaStoreDefinition: Scope.(ParametersHolder) -> ThumbCollectorPool = {
    ThumbCollectorPool(androidContext())
}
