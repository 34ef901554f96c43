package app.background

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
)
