/*
 * Builds the CameraViewModel through Koin in the activity's ViewModelStore, using the fragment's
 * creation extras and Koin scope.
 */
package app.camera.ui

import androidx.fragment.app.Fragment
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi

internal class CameraViewModelCreator(
    private val fragment: Fragment,
    private val owner: RequireActivityLazy,
    private val parameters: CameraViewModelFactory
) : () -> CameraViewModel {

    /**
     * owner() calls requireActivity, so invoking this before the fragment is attached throws.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): CameraViewModel = resolveViewModel(
        CameraViewModel::class,
        owner().viewModelStore,
        extras = fragment.defaultViewModelCreationExtras,
        scope = fragment.getKoinScope(),
        parameters = parameters
    )

}
