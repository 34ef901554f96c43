/*
 * Returns a new PipSourceFactory built with no arguments on every call; scope and parameters go
 * unread.
 */
package app.di.editor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.texture.PipSourceFactory

object AudioTrackSingle : (Scope, ParametersHolder) -> PipSourceFactory {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): PipSourceFactory = PipSourceFactory()
}
