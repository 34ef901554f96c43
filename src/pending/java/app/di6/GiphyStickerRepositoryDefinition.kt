package app.di6

import app.giphy.GiphyServiceLocator
import com.fenriro.sdk.veui.data.stickers.GiphyStickerLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object GiphyStickerRepositoryDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        val stickerService = scope.get<GiphyServiceLocator>()
            .giphyStickerApi

        // The rating comes from the String bound under the "giphyRating" qualifier. Resolution
        // fails if nothing is bound there.
        return GiphyStickerLoader(stickerService, scope.get<String>(named("giphyRating")))
    }
}
