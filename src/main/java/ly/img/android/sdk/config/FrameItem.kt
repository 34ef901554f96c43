package ly.img.android.sdk.config

/**
 * @suppress
 */
internal class FrameItem {
    /**
     * @suppress
     */
    var identifier: String? = null

    /**
     * @suppress
     */
    var imageGroups: ImageGroups? = null

    /**
     * @suppress
     */
    var layoutMode: FrameLayoutMode = FrameLayoutMode.HORIZONTAL_INSIDE

    /**
     * @suppress
     */
    var name: String? = null

    /**
     * @suppress
     */
    var relativeScale: Float = 0.1f

    /**
     * @suppress
     */
    var thumbnailURI: URI? = null
}
