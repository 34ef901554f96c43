/*
 * Koin definition lambda that builds a new FragmentMediaPicker each time it runs, with no
 * dependencies.
 */
package app.di6

import app.ui2.FragmentMediaPicker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val fragmentMediaPickerDefinition: Scope.(ParametersHolder) -> FragmentMediaPicker = {
    FragmentMediaPicker()
}
