/*
 * Supplies Koin parameters by calling createScopeParams on the held GalleryPagerFragment each time
 * it is invoked.
 */
package app.gallery.ui

import app.di.createScopeParams
import org.koin.core.parameter.ParametersHolder

internal class ParentOwnerProvider(private val owner: GalleryPagerFragment) : () -> ParametersHolder {

    override fun invoke(): ParametersHolder {
        return owner.createScopeParams()
    }
}
