package app.camera.ui

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * Provides the activity's base context as injection parameters
 */
internal class ActivityContextProvider(private val fragment: CameraFragment) : () -> ParametersHolder {
    /**
     * requireActivity throws if the fragment is not attached to an activity.
     */
    override fun invoke(): ParametersHolder = parametersOf(fragment.requireActivity().baseContext)
}
