/*
 * Returns the string set that UiUtils.setOfOrEmpty builds from two fixed category names; scope and
 * parameters are ignored.
 */
package app.di.editor

import app.ui.UiUtils
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DefaultCategoriesSingle : (Scope, ParametersHolder) -> Set<String> {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): Set<String> = UiUtils.setOfOrEmpty("Background", "Beauty")
}
