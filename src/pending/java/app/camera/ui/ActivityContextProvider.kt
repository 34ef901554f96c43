package app.camera.ui

import app.di.params.parametersOf

/**
 * Provides the activity's base context as injection parameters
 */
internal class ActivityContextProvider(private val fragment: CameraFragment) : () -> Any {
    /**
     * requireActivity throws if the fragment is not attached to an activity.
     */
    override fun invoke(): Any = parametersOf(fragment.requireActivity().baseContext)
}
