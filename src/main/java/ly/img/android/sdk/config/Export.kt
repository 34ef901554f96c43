/*
 * Copies the configured export options onto the editor's save settings. applyOn picks the photo or
 * the video branch by editor type. Each branch sets the output mode from force, passes filename to
 * setExportPath, and then maps format options, logging a warning where it swaps an unsupported
 * format for a supported one. If the save settings class cannot be loaded, the resulting
 * NoClassDefFoundError is swallowed and the remaining options are skipped.
 */
package ly.img.android.sdk.config

import android.net.Uri
import android.util.Log

import app.state.events.SettingsList

import editor.EditorType

import kotlin.math.roundToInt

import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings

import ui.state.ExportFormat
import ui.state.OutputMode
import ui.state.OutputType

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
    fun applyOn(settingsList: SettingsList): Unit = settingsList.run {
        val always = OutputMode.EXPORT_ALWAYS
        val ifNecessary = OutputMode.EXPORT_IF_NECESSARY

        // Any other editor type leaves the save settings untouched.
        when (editorType) {
            EditorType.PESDK -> applyPesdk(ifNecessary, always)
            EditorType.VESDK -> applyVesdk(ifNecessary, always)
            else -> {
            }
        }
    }

    private fun SettingsList.applyPesdk(ifNecessary: OutputMode, always: OutputMode) {
        try {
            val config = getSettingsModel(PhotoEditorSaveSettings::class.java)
            config.outputMode = if (force) always else ifNecessary
            // A null filename keeps the current output target; setExportPath is only reached with
            // a name here.
            filename?.let { setExportPath(it, config) }

            // Without image options the branch stops here, after output mode and path are already
            // applied.
            val image = image ?: return
            image.quality?.let {
                // Quality is a fraction scaled to a percentage and rounded, e.g. 0.9 becomes 90.
                config.jpegQuality = (it.toFloat() * 100f).roundToInt()
            }

            // A missing format returns early and keeps the current export format; HEIF falls back
            // to JPEG and TIFF to PNG.
            when (image.format ?: return) {
                ImageFormat.IMAGE_PNG -> ExportFormat.IMAGE_PNG
                ImageFormat.IMAGE_JPEG -> ExportFormat.IMAGE_JPEG
                ImageFormat.IMAGE_HEIF -> {
                    Log.w("ConfigLoader", "image.format HEIF not supported on Android fallback to JPEG.")
                    ExportFormat.IMAGE_JPEG
                }
                ImageFormat.IMAGE_TIFF -> {
                    Log.w("ConfigLoader", "image.format TIFF not supported on Android fallback to PNG.")
                    ExportFormat.IMAGE_PNG
                }
            }.let { config.exportFormat = it }
        } catch (ignore: NoClassDefFoundError) {
        }
    }

    private fun SettingsList.applyVesdk(ifNecessary: OutputMode, always: OutputMode) {
        try {
            val config = getSettingsModel(VideoEditorSaveSettings::class.java)
            config.outputMode = if (force) always else ifNecessary
            filename?.let { setExportPath(it, config) }

            val video = video ?: return
            // The bit rate is converted to Int and written through the bitRate delegate's
            // setValue.
            video.bitRate?.let { config.bitRate.setValue(config, VideoEditorSaveSettings.PROPERTY_DESCRIPTORS[0], it.toInt()) }

            // The codec picks the container: HEVC and H264 give MP4, and VP8 gives WebM. With no
            // codec, the export format stays unchanged.
            video.codec?.let {
                when (it) {
                    VideoCodec.HEVC -> {
                        Log.w("ConfigLoader", "video.codec HEVC not supported on Android fallback to H264.")
                        ExportFormat.VIDEO_MP4
                    }
                    VideoCodec.H264 -> ExportFormat.VIDEO_MP4
                    VideoCodec.VP8 -> ExportFormat.VIDEO_WEBM
                }.let { config.exportFormat = it }
            }

            // QuickTime only logs a warning; the export format follows the codec alone.
            when (video.format) {
                VideoFormat.VIDEO_QUICKTIME -> Log.w("ConfigLoader", "video.format quicktime container not supported on Android fallback to MP4.")
                else -> {
                }
            }
        } catch (ignore: NoClassDefFoundError) {
        }
    }

    companion object {

                fun setExportPath(
            filenameOrPath: String?,
            saveSettings: SaveSettings
        ) {
            if (filenameOrPath == null) {
                saveSettings.outputTypeValue = OutputType.TEMP
                saveSettings.outputUri = null
            } else if (filenameOrPath.startsWith("content://") || filenameOrPath.startsWith("file://")) {
                val uri: Uri = Uri.parse(filenameOrPath)
                saveSettings.outputTypeValue = OutputType.USER_URI
                saveSettings.outputUri = uri
            } else {
                val path = filenameOrPath.substringAfter("://", filenameOrPath)
                val folder = path.substringBeforeLast("/", path)
                val name = path.substringAfterLast("/")
                if (path.contains("/")) saveSettings.outputFolder = folder
                saveSettings.outputName = name
                saveSettings.outputTypeValue = OutputType.GALLERY_URI
                saveSettings.outputUri = null
            }
        }
    }
}
