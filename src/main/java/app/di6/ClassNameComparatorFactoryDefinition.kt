/*
 * Koin definition that ignores scope and parameters and builds a new ClassNameComparator.
 */
package app.di6

import app.editor.ClassNameComparator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val ClassNameComparatorFactoryDefinition = { _: Scope, _: ParametersHolder ->
    ClassNameComparator()
}
