/*
 * Koin definition that supplies the CaptionsSource as the SDK's captions loader, built around the
 * CaptionsFeature resolved from the same scope, so that binding must exist first.
 */
package app.di6

import captions2.CaptionsFeature
import captions2.CaptionsSource
import com.fenriro.sdk.veui.data.captions.FenriroCaptionsLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CaptionsRepositoryDefinition : (Scope, ParametersHolder) -> CaptionsSource {
    override fun invoke(scope: Scope, params: ParametersHolder): CaptionsSource {
        return FenriroCaptionsLoader(
            scope.get<CaptionsFeature>()
        )
    }
}
