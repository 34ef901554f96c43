/*
 * Holds the start, middle and end image URIs of one frame side plus the middle tile mode, and
 * converts them into the native sides object that FrameClass passes on.
 */
package ly.img.android.sdk.config

import ly.img.android.pesdk.backend.decoder.ImageSource
import frame.FrameSides as ImageGroupConfig

/**
 * @suppress
 */
internal class FrameImageGroup {
    /**
     * @suppress
     */
    private val nativeLazy: Lazy<ImageGroupConfig> = lazy {
        // Built once on the first read of native; changes to the URIs or midMode after that are
        // not reflected.
        ImageGroupConfig(
            startURI?.let { ImageSource.create(it.uri) },
            midURI?.let { ImageSource.create(it.uri) },
            midMode.native,
            endURI?.let { ImageSource.create(it.uri) }
        )
    }

    /**
     * @suppress
     */
    val native get() = nativeLazy.value

    /**
     * @suppress
     */
    var endURI: URI? = null

    /**
     * @suppress
     */
    var midURI: AssetURI? = null

    /**
     * @suppress
     */
    var startURI: URI? = null

    /**
     * @suppress
     */
    var midMode: FrameTileMode = FrameTileMode.REPEAT
}
