package app.di6

import androidx.core.os.bundleOf
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The receiver must read the key "EXTRA_ENABLE_LOCAL". Its value is the Boolean bound under
 * "useLocalGarneRexIfV1".
 */
object BundleDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // Arguments telling whether the local audio browser is enabled.
        return bundleOf(
            "EXTRA_ENABLE_LOCAL" to scope.get<Boolean>(
                named("useLocalAudioBrowserIfV1")
            )
        )
    }
}
