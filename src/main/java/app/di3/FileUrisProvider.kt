/*
 * Koin definition function returning a new FileUris on every call; it uses neither the scope nor
 * the parameters.
 */
package app.di3

import app.effects.ui.FileUris
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FileUrisProvider : Function2<Scope, ParametersHolder, FileUris> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): FileUris {
        return FileUris()
    }
}
