/*
 * Builds an AspectViewModel from three scope-resolved dependencies, matched by type.
 */
package app.di6

import app.aspect.AspectViewModel

private val ExportRepositoryDefinition: v90.b_2.(s90.a_2) -> Any = {
    AspectViewModel(
        get(),
        get(),
        get()
    )
}
