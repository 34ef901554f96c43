/*
 * Zero-argument lambda that delays the EditorViewModelHost lookup in the held scope until it is
 * invoked.
 */
package app.di6

import app.effects.ui.EditorViewModelHost
import org.koin.core.scope.Scope

class ResolverLambda(private val scope: Scope) : () -> Any {

    override fun invoke(): Any {
        return scope.get<EditorViewModelHost>()
    }
}
