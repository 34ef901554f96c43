package app.camera.ui

import androidx.fragment.app.Fragment

class CameraViewModelCreator(
    private val fragment: Fragment,
    private val owner: RequireActivityLazy,
    private val parameters: CameraViewModelFactory
) : () -> CameraViewModel {

    /**
     * Uses the activity's store, not the fragment's, so it outlives the fragment; owner() throws
     * when detached.
     */
    override fun invoke(): CameraViewModel = i90.a_2.a(
        CameraViewModel::class,
        owner().viewModelStore,
        fragment.defaultViewModelCreationExtras,
        fx.b_2.h(fragment),
        parameters
    )

}
