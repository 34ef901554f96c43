/*
 * Returns a new TitledImageClickListener through its no-argument constructor; the object is
 * internal, so only code in this module can refer to it.
 */
package app.di.editor

import app.camera.settings.TitledImageClickListener
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VideoMetadataSingle : (Scope, ParametersHolder) -> TitledImageClickListener {

    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): TitledImageClickListener = TitledImageClickListener()
}
