/*
 * Builds StickersViewModel for Koin from the scope's StickerRepository and
 * GifPickerConfigurations, plus a Long looked up by the taskDelayMs name.
 */
package app.di6

import app.editor.StickerRepository
import app.editor.stickers.StickersViewModel
import app.giphy.GifPickerConfigurations
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object TaskDelayViewModelDefinition : (Scope, ParametersHolder) -> StickersViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): StickersViewModel =
        StickersViewModel(
            stickerRepository = scope.get<StickerRepository>(),
            taskDelay = scope.get<Long>(named("taskDelayMs")),
            gifPickerConfigurations = scope.get<GifPickerConfigurations>(),
        )
}
