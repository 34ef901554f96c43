package ly.img.android.sdk.config

import android.net.Uri
import android.util.Log

import app.state.events.RenderThread

import app.editor.EditorType

import math.MathUtils

import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings

import ui.state.DecoderFactory
import ui.state.OutputMode
import ui.state.OutputType
import ui.state.RequestParams

/**
 * Export settings for the editor.
 */
class Export {
    /**
     * The name (or full path) for the exported file.
     */
    var filename: String? = null

    /**
     * Image export options.
     */
    var image: Image? = null

    /**
     * Serialization setting.
     */
    var serialization: Serialization? = null

    /**
     * True to always export when user saves even no changes need to be applied to the exported
     * file.
     */
    var force: Boolean = false

    /**
     * Video export options.
     */
    var video: Video? = null

    /**
     * Apply export settings to the save settings of the export asset.
     * @suppress
     */
    fun applyOn(settingsList: RenderThread): Unit = settingsList.run {
        val always = OutputMode.EXPORT_ALWAYS
        val ifNecessary = OutputMode.EXPORT_IF_NECESSARY

        // Only the photo and video editors get settings. Any other editor type leaves the save
        // settings untouched.
        when (editorType) {
            EditorType.PESDK -> applyPesdk(ifNecessary, always)
            EditorType.VESDK -> applyVesdk(ifNecessary, always)
            else -> {
            }
        }
    }

    private fun RenderThread.applyPesdk(ifNecessary: OutputMode, always: OutputMode) {
        // A NoClassDefFoundError is swallowed, so when the photo save-settings classes are absent
        // this step is skipped without failing.
        try {
            val config = getSettingsModel(PhotoEditorSaveSettings::class.java)
            // force selects EXPORT_ALWAYS. Otherwise the export runs only when changes require it.
            config.E(if (force) always else ifNecessary)
            filename?.let { setExportPath(it, config) }

            // Without an image block, only the output mode and path are applied.
            val image = image ?: return
            image.quality?.let {
                // Quality is given as 0..1 and stored as 0..100, e.g. 0.85 becomes 85.
                config.F.h(config, PhotoEditorSaveSettings.U[1], MathUtils.roundToInt(it.toFloat() * 100f))
            }

            // A missing format returns here and keeps the current format. HEIF and TIFF fall back
            // to JPEG and PNG.
            when (image.format ?: return) {
                ImageFormat.PNG -> DecoderFactory.PNG
                ImageFormat.JPEG -> DecoderFactory.JPEG
                ImageFormat.HEIF -> {
                    Log.w("ConfigLoader", "image.format HEIF not supported on Android fallback to JPEG.")
                    DecoderFactory.JPEG
                }
                ImageFormat.TIFF -> {
                    Log.w("ConfigLoader", "image.format TIFF not supported on Android fallback to PNG.")
                    DecoderFactory.PNG
                }
            }.let { config.y.h(config, SaveSettings.B[4], it.serialValue) }
        } catch (ignore: NoClassDefFoundError) {
        }
    }

    private fun RenderThread.applyVesdk(ifNecessary: OutputMode, always: OutputMode) {
        try {
            val config = getSettingsModel(VideoEditorSaveSettings::class.java)
            config.E(if (force) always else ifNecessary)
            filename?.let { setExportPath(it, config) }

            val video = video ?: return
            // The bit rate is narrowed to Int with toInt.
            video.bitRate?.let { config.E.h(config, VideoEditorSaveSettings.n0[0], it.toInt()) }

            // HEVC and H264 both map to MP4, so the configured codec only chooses between MP4 and
            // VP8.
            video.codec?.let {
                when (it) {
                    VideoCodec.HEVC -> {
                        Log.w("ConfigLoader", "video.codec HEVC not supported on Android fallback to H264.")
                        RequestParams.MP4
                    }
                    VideoCodec.H264 -> RequestParams.MP4
                    VideoCodec.VP8 -> RequestParams.VP8
                }.let { config.y.h(config, SaveSettings.B[4], it.serialValue) }
            }

            // QuickTime only logs a warning. The container is not changed here.
            when (video.format) {
                VideoFormat.VIDEO_QUICKTIME -> Log.w("ConfigLoader", "video.format quicktime container not supported on Android fallback to MP4.")
                else -> {
                }
            }
        } catch (ignore: NoClassDefFoundError) {
        }
    }

    companion object {

        // Delegated save settings: B[0] folder, B[1] name, B[2] uri, B[5] output type
        fun setExportPath(
            filenameOrPath: String?,
            saveSettings: SaveSettings
        ) {
            // No path means temporary output with no target URI.
            if (filenameOrPath == null) {
                saveSettings.z.h(saveSettings, SaveSettings.B[5], OutputType.TEMP)
                saveSettings.w.h(saveSettings, SaveSettings.B[2], null)
            } else if (filenameOrPath.startsWith("content://") || filenameOrPath.startsWith("file://")) {
                val uri: Uri = Uri.parse(filenameOrPath)
                saveSettings.z.h(saveSettings, SaveSettings.B[5], OutputType.USER_URI)
                saveSettings.w.h(saveSettings, SaveSettings.B[2], uri)
            } else {
                val path = filenameOrPath.substringAfter("://", filenameOrPath)
                val folder = path.substringBeforeLast("/", path)
                val name = path.substringAfterLast("/")
                saveSettings.u.h(saveSettings, SaveSettings.B[0], folder)
                saveSettings.v.h(saveSettings, SaveSettings.B[1], name)
                saveSettings.z.h(saveSettings, SaveSettings.B[5], OutputType.GALLERY_URI)
                saveSettings.w.h(saveSettings, SaveSettings.B[2], null)
            }
        }
    }
}
