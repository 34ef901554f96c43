/*
 * Koin definition that wraps the scope's GifPickerConfigurations in a SourceHolder, which
 * StickerApiDefinition then resolves to build the GiphyServiceLocator.
 */
package app.di6

import app.giphy.GifPickerConfigurations
import app.giphy.SourceHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StickerRepositoryDefinition : (Scope, ParametersHolder) -> SourceHolder {

    override fun invoke(scope: Scope, params: ParametersHolder): SourceHolder {
        return SourceHolder(
            scope.get<GifPickerConfigurations>()
        )
    }
}
