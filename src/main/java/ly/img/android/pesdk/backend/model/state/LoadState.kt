/*
 * Probes the Uri from LoadSettings on a background thread to decide whether it is a supported
 * photo or video, and records the result in sourceState. requestSourceInfo keeps more than one
 * probe from starting. fetchSourceInfo fills imageSource or videoSource and dispatches readiness
 * and failure events. The getters hide whichever source does not belong to the current editor
 * type.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.backend.decoder.ImageSize
import editor.EditorType

open class LoadState : ImglyState() {
    private val settings by lazy { getStateModel(LoadSettings::class.java) }

    private var sourceInfoRequested = false

    private var imageSource: ImageSource? = null
    /** The video being edited; null in the photo editor. */
    var videoSource: VideoSource? = null
        get() = field.takeIf { editorType == EditorType.VESDK }
        private set
    var sourceState = SourceState.PENDING

    /**
     * Starts at most one background load once the editor is ready. The guard is cleared inside
     * fetchSourceInfo once a non-null source has been probed.
     */
    fun requestSourceInfo(editorShowState: EditorShowState) {
        if (editorShowState.isReady && !sourceInfoRequested) {
            sourceInfoRequested = true
            object : ThreadUtils.NamedThread("${System.identityHashCode(null)}ImageSourcePathLoad") {
                override fun run() {
                    fetchSourceInfo()
                    dispatchEvent("LoadState.SOURCE_INFO", false)
                }
            }.start()
        }
    }

    /**
     * True whenever the state does not match the editor type, for example a video found in the
     * PESDK editor; false for any other editor type.
     */
    fun isSourceInfoPending(): Boolean {
        return (editorType == EditorType.PESDK
                && sourceState !== SourceState.PESDK_IMAGE)
                || (editorType == EditorType.VESDK
                && sourceState !== SourceState.VESDK_VIDEO)
    }

    fun fetchSourceInfo() {
        val uri = settings.source
        if (uri != null) {
            var video: VideoSource

            val image = ImageSource.create(uri)
            if (image.isSupportedImage) {
                imageSource = image
                sourceState = SourceState.PESDK_IMAGE
            }

            // Also null when the editor type is not PESDK, so a VESDK editor probes the Uri as a
            // video even after a supported image was found.
            if (getImageSource() == null) {
                video = VideoSource.create(uri)
                val formatInfo = video.fetchFormatInfo()
                if (formatInfo != null) {
                    videoSource = video
                    sourceState = SourceState.VESDK_VIDEO
                }
                videoSource = video
            }
        } else {
            sourceState = SourceState.UNSUPPORTED
            return
        }

        sourceInfoRequested = false
        if (sourceState === SourceState.PENDING) {
            sourceState = SourceState.UNSUPPORTED
        }

        // Example: a video Uri in the PESDK editor ends as VESDK_VIDEO. It fires IS_READY, skips
        // SOURCE_IS_BROKEN, then fires SOURCE_IS_UNSUPPORTED because the state does not match the
        // editor type.
        dispatchEvent("LoadState.IS_READY", false)
        if (sourceState === SourceState.UNSUPPORTED) {
            dispatchEvent("LoadState.SOURCE_IS_BROKEN", false)
        }
        if (isSourceInfoPending()) {
            dispatchEvent("LoadState.SOURCE_IS_UNSUPPORTED", false)
        }
    }

    fun getImageSource(): ImageSource? {
        return imageSource.takeIf { editorType == EditorType.PESDK }
    }

    fun getSourceSize(): ImageSize {
        val imageSourceSize = getImageSource()?.size

        // Outside PESDK the image size is skipped. The video's rotated size is used instead, or
        // ImageSize.ZERO when there is no video or no format info.
        if (imageSourceSize == null) {
            return videoSource?.fetchFormatInfo()?.rotatedSize ?: ImageSize.ZERO
        } else {
            return imageSourceSize
        }
    }

    enum class SourceState {
        PENDING, UNSUPPORTED, PESDK_IMAGE, VESDK_VIDEO
    }
}
