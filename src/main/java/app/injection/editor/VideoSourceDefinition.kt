/*
 * Koin definition that supplies the ItemSource as a MediaStoreDataSource built from three scope
 * lookups.
 */
package app.injection.editor

import android.app.Application
import app.gallery.ItemSource
import app.gallery.MediaStoreDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object VideoSourceDefinition : Function2<Scope, ParametersHolder, ItemSource> {
    override fun invoke(
            scope: Scope,
            parametersHolder: ParametersHolder,
    ): ItemSource {
        // The first argument is the application context of the Application binding, the second is
        // resolved under the "minVideoSourceDuration" qualifier, and the third is an unqualified
        // lookup.
        return MediaStoreDataSource(
                scope.get<Application>().applicationContext,
                scope.get(named("minVideoSourceDuration")),
                scope.get(),
        )
    }
}
