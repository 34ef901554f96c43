package app.di3

import android.content.Context
import com.fenriro.sdk.ve.media.m0_2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MediaContextProvider : Function2<Scope, ParametersHolder, m0_2> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): m0_2 {
        // Built from the Context bound in scope; fails if none is registered.
        return m0_2(scope.get<Context>())
    }
}
