/*
 * Builds a ProjectStorage around the ExportViewController that scope.a returns for that class,
 * cast to the expected type.
 */
package app.di.editor

import app.export.ExportViewController
import app.welvefen.flow.ProjectStorage

object ProjectStorageSingle : (v90.b_2, s90.a_2) -> ProjectStorage {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): ProjectStorage {
        return ProjectStorage(scope.a(null, ExportViewController::class, null) as ExportViewController)
    }
}
