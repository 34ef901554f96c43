package ly.img.android.sdk.config

/**
 * @suppress
 */
internal class ImageGroups {
    /**
     * @suppress
     */
    var top: FrameImageGroup? = null

    /**
     * @suppress
     */
    var left: FrameImageGroup? = null

    /**
     * @suppress
     */
    var right: FrameImageGroup? = null

    /**
     * @suppress
     */
    var bottom: FrameImageGroup? = null
}
