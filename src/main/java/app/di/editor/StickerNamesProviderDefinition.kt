package app.di.editor

import app.camera.ui3.StickerNamesProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds a fresh StickerNamesProvider on each call, reading neither the scope nor the parameters.
 */
@JvmField
val StickerNamesProviderDefinition: Scope.(ParametersHolder) -> StickerNamesProvider = {
    StickerNamesProvider()
}
