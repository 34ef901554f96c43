/*
 * Returns a new TenthsFormat built with no arguments; scope and parameters go unread.
 */
package app.di.editor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.timeformat.TenthsFormat

object MediaStoreSingle : (Scope, ParametersHolder) -> TenthsFormat {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): TenthsFormat = TenthsFormat()
}
