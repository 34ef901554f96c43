/*
 * Supplies the camera view model's two injection parameters in this order: picture-in-picture
 * source params built from the fragment's config video, or EMPTY when there is no config, then the
 * fragment's extra bundle.
 */
package app.camera.ui

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import app.pictureinpicture.PictureInPictureSourceParams

internal class CameraViewModelFactory(
    private val fragment: CameraFragment,
) : () -> ParametersHolder {

    override fun invoke(): ParametersHolder {
        return parametersOf(
            fragment.pipConfig
                ?.let { config -> PictureInPictureSourceParams(config.video) }
                ?: PictureInPictureSourceParams.EMPTY,
            fragment.extraBundle
        )
    }

}
