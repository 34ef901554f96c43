package app.background

import android.os.Bundle
import androidx.core.os.bundleOf
import app.media5.CaptureMode

/**
 * Launch settings; being a data class, equality compares all six fields.
 */
data class Params(
    val mode: EditorLaunchMode,
    val types: List<CaptureMode>,
    val maxCount: Int,
    val minCount: Int,
    val supportedFormats: List<String>,
    val supportsEditorV2: Boolean,
) {
    /**
     * The request that a picker contract's start takes and hands on to the picker.
     */
    fun toBundle(): Bundle = bundleOf(
        KEY_MODE to mode.name,
        KEY_TYPES to types.map { it.name }.toTypedArray(),
        KEY_MAX_COUNT to maxCount,
        KEY_MIN_COUNT to minCount,
        KEY_FORMATS to supportedFormats.toTypedArray(),
        KEY_EDITOR_V2 to supportsEditorV2,
    )

    companion object {
        private const val KEY_MODE = "EXTRA_GALLERY_MODE"
        private const val KEY_TYPES = "EXTRA_GALLERY_TYPES"
        private const val KEY_MAX_COUNT = "EXTRA_GALLERY_MAX_COUNT"
        private const val KEY_MIN_COUNT = "EXTRA_GALLERY_MIN_COUNT"
        private const val KEY_FORMATS = "EXTRA_GALLERY_FORMATS"
        private const val KEY_EDITOR_V2 = "EXTRA_USE_EDITOR_V2"

        /**
         * Reads a request back; what it leaves out is a normal pick of any number of videos and
         * images, at least one.
         */
        fun fromBundle(bundle: Bundle) = Params(
            EditorLaunchMode.valueOf(bundle.getString(KEY_MODE) ?: EditorLaunchMode.NORMAL.name),
            bundle.getStringArray(KEY_TYPES)?.map { CaptureMode.valueOf(it) }
                ?: listOf(CaptureMode.Video, CaptureMode.Image),
            bundle.getInt(KEY_MAX_COUNT, Int.MAX_VALUE),
            bundle.getInt(KEY_MIN_COUNT, 1),
            bundle.getStringArray(KEY_FORMATS)?.toList() ?: emptyList(),
            bundle.getBoolean(KEY_EDITOR_V2, false),
        )
    }
}
