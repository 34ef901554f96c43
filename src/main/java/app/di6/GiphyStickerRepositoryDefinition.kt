/*
 * Builds the StickerRepository as a Giphy sticker loader from two scope values: the sticker
 * service held by GiphyServiceLocator and the rating string bound under the giphyRating qualifier.
 */
package app.di6

import app.editor.StickerRepository
import app.giphy.GiphyServiceLocator
import com.fenriro.sdk.veui.data.stickers.GiphyStickerLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object GiphyStickerRepositoryDefinition : (Scope, ParametersHolder) -> StickerRepository {
    override fun invoke(scope: Scope, params: ParametersHolder): StickerRepository {
        val stickerService = scope.get<GiphyServiceLocator>()
            .stickerService.value

        return GiphyStickerLoader(stickerService, scope.get<String>(named("giphyRating")))
    }
}
