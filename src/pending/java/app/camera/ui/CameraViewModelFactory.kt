package app.camera.ui

import app.di.params.parametersOf
import app.pictureinpicture.PictureInPictureSourceParams

internal class CameraViewModelFactory(
    private val fragment: CameraFragment,
) : () -> Any {

    /**
     * Without a picture-in-picture config, EMPTY params are passed instead; the extra bundle value
     * is passed as is.
     */
    override fun invoke(): Any {
        return parametersOf(
            fragment.pipConfig.value
                ?.let { config -> PictureInPictureSourceParams(config.video) }
                ?: PictureInPictureSourceParams.EMPTY,
            fragment.extraBundle.value
        )
    }

}
