/*
 * Builds an EditorViewModel from two scope-resolved dependencies, matched by type.
 */
package app.di6

import app.aspect.EditorViewModel

private val SessionRepositoryDefinition: v90.b_2.(s90.a_2) -> Any = {
    EditorViewModel(
        get(),
        get()
    )
}
