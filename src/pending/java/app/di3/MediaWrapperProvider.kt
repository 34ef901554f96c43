package app.di3

import android.content.Context
import com.fenriro.sdk.ve.media.w
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MediaWrapperProvider : Function2<Scope, ParametersHolder, w> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): w {
        // Wraps the scope's Context; resolution fails when no Context is bound.
        return w(scope.get<Context>())
    }
}
