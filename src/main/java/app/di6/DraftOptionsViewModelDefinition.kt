/*
 * Creates DraftsViewModel for Koin from the PopupCreator registered under the draftOptionsDialog
 * name and the unqualified AudioFileRepository in the scope.
 */
package app.di6

import drafts.DraftsViewModel
import app.effects.ui.AudioFileRepository
import app.ui2.PopupCreator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object DraftOptionsViewModelDefinition : (Scope, ParametersHolder) -> DraftsViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): DraftsViewModel =
        DraftsViewModel(
            navigator = scope.get<PopupCreator>(named("draftOptionsDialog")),
            repository = scope.get<AudioFileRepository>(),
        )
}
