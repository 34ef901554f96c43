/*
 * Koin definition for ExportViewModel. EditorModule registers VideoPlayer as a factory, so each
 * view model gets a new player, while AlbumSource is a shared single.
 */
package app.injection.editor

import animation3.ExportViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ExportViewModelDefinition : Function2<Scope, ParametersHolder, ExportViewModel> {
    override fun invoke(
            scope: Scope,
            parametersHolder: ParametersHolder,
    ): ExportViewModel = ExportViewModel(
            videoPlayer = scope.get(),
            albumSource = scope.get(),
    )
}
