/*
 * Describes a video clip and builds its VideoClipItem lazily on first access. Changes made to the
 * properties after that access do not reach the item already built.
 */
package ly.img.android.sdk.config

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.ui.panels.item.VideoClipItem

public class VideoClip {
    public var identifier: String? = null
    public var videoURI: AssetURI? = null
    public var thumbnailURI: AssetURI? = null
    public var title: String? = null
    public var artist: String? = null

    /**
     * A missing video URI throws here. Kotlin's lazy then tries again on the next access. A
     * missing thumbnail falls back to an image source built from the video itself.
     */
    val nativeItem: VideoClipItem by lazy {
        val imgVideo: VideoSource = videoURI?.uri?.let { VideoSource.create(it) }
                ?: throw RuntimeException("VideoClip needs a videoURI")
        VideoClipItem(
                identifier,
                imgVideo,
                thumbnailURI?.uri?.let { ImageSource.create(it) }
                        ?: videoURI?.uri?.let { ImageSource.create(VideoSource.create(it)) }
        )
    }
}
