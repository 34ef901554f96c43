package app.di3

import com.fenriro.sdk.ve.media.p_2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MediaPlayerProvider : Function2<Scope, ParametersHolder, p_2> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): p_2 {
        // Constructed without arguments; scope and parameters are unused.
        return p_2()
    }
}
