package app.analytics.sender

import java.util.Date

/**
 * Feature flags and limits parsed from the license JSON; LicenseParser.parse builds it, and each
 * flag is false when its key is missing.
 */
data class License(
    val collectStats: Boolean,
    val collectVEAnalytics: Boolean,
    val timeBombInfo: TimeBombInfo?,
    val supportsFaceAR: Boolean,
    val maxFaces: Int,
    val postProcessingEffects: Set<Long>,
    val arCloudUrl: String?,
    val supportsPip: Boolean,
    val isPlatformSupported: Boolean,
    val supportsFHD: Boolean,
    val supportsBgSeparation: Boolean,
    val supportsVeSdk: Boolean,
    val supportsPlaybackApi: Boolean,
    val supportsExportApi: Boolean,
    val supportsClosedCaptions: Boolean,
    val supportsAutoCut: Boolean,
    val supportsMusicLibrary: Boolean,
    val supportsSoundstripe: Boolean,
    val supportsPhotoEditor: Boolean,
    val faceARonlyForPhotoEditor: Boolean,
    val supportsFeedFM: Boolean,
    // Whether the host's extras bundle may set the flow's editor config. LicenseParser reads no
    // key for it, so no licence of this build grants it.
    val customConfigEnabled: Boolean = false
) {
    /**
     * Both dates fall at local midnight of the given day, with all time fields cleared.
     */
    data class TimeBombInfo(
        @JvmField val begin: Date,
        @JvmField val end: Date
    )
}
