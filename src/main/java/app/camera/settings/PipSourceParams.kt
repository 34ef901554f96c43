package app.camera.settings

import app.pictureinpicture.PictureInPictureSourceParams

/**
 * Wrapper for PIP source params that also holds the associated duration
 */
data class PipSourceParams(

    /**
     * Pure version of PIP source params
     */
    val params: PictureInPictureSourceParams,

    /**
     * Duration associated with these source params
     */
    val durationMs: Long
)
