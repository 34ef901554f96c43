package app.di3

import com.fenriro.sdk.ve.media.r
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MediaSourceProvider :
        Function2<Scope, ParametersHolder, r> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): r {
        // androidContext throws unless the Android context was set at startup; the second argument
        // resolves by type.
        val context = scope.androidContext()
        return r(context, scope.get())
    }
}
