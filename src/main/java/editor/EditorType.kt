package editor

import app.analytics.sender.FenriroLicense

/**
 * The kind of editor: the photo editor (PESDK) or the video editor (VESDK). Each offers its
 * features only while the licence grants that editor.
 */
enum class EditorType(private val features: Set<Feature>) {
    PESDK(
        setOf(
            Feature.ADJUSTMENTS, Feature.BRUSH, Feature.FILTER, Feature.FOCUS, Feature.FRAME,
            Feature.OVERLAY, Feature.STICKER, Feature.TEXT, Feature.TEXT_DESIGN, Feature.TRANSFORM
        )
    ),
    VESDK(Feature.values().toSet()),
    UNKNOWN(emptySet());

    /** Whether this editor has the feature and the licence grants the editor. */
    fun hasFeature(feature: Feature): Boolean {
        val license = FenriroLicense.licenseInfo ?: return false
        val licensed = when (this) {
            PESDK -> license.supportsPhotoEditor
            VESDK -> license.supportsVeSdk
            UNKNOWN -> false
        }
        return licensed && feature in features
    }
}
