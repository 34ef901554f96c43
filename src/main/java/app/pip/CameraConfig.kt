package app.pip

import app.camera.AdjustMode

/**
 * Defaults allow 3 s to 120 s of total recording (2 * 60 * 1000 = 120000 ms), with chunks of at
 * least 1 s. The first entry of videoDurations is the maxRecordedTotalVideoDurationMs passed at
 * construction, so the defaults give 120000, 60000, 30000, 15000 ms. Later changes to
 * maxRecordedTotalVideoDurationMs do not change the list. As a data class, copy() with a new max
 * keeps the old list unless videoDurations is passed as well.
 */
data class CameraConfig(
    val minRecordedTotalVideoDurationMs: Long = 3000L,

    /**
     * [Long]
     * Maximum total video duration
     */
    var maxRecordedTotalVideoDurationMs: Long = 2 * 60 * 1000L,

    /**
     * [Boolean]
     * Show video duration switcher.
     */
    val supportsVideoDurationSwitcher: Boolean = true,

    /**
     * [Boolean]
     * Show/hide flashlight button.
     */
    val supportsFlashlight: Boolean = true,

    /**
     * [Boolean]
     *  Show/hide Mute Mic button
     */
    val supportsMuteMic: Boolean = true,

    val supportsMultiRecords: Boolean = true,

    /**
     * [Boolean]
     *  Take photo on tap to view
     */
    val takePhotoOnTap: Boolean = false,

    /**
     * [Boolean]
     *  Support fat-fast video recording.
     */
    val supportsSpeedRecording: Boolean = true,

    val supportsExternalMusic: Boolean = true,

    /**
     * [Long]
     * Minimum video chunk duration.
     */
    val minRecordedChunkVideoDurationMs: Long = 1000L,

    /**
     * [String]
     * Fenriro assets path
     */
    val fenriroMasksAssetsPath: String? = "effects",

    /**
     * [String]
     * Fenriro assets path
     */
    val fenriroColorEffectsAssetsPath: String? = "luts",

    /**
     * [Int]
     * Mask color grids
     */
    val textOnMaskColorCountOnPage: Int = -1,

    /**
     * [Boolean]
     * Show/hide camera info and performance panel
     */
    val showCameraInfoAndPerformance: Boolean = false,

    /**
     * [Boolean]
     * Support switch camera facing on double tap gesture.
     */
    val switchFacingOnDoubleTap: Boolean = true,

    /**
     * [AdjustMode]
     * Initial camera fps mode
     */
    val cameraFpsMode: AdjustMode = AdjustMode.FIXED,

    /**
     * [Boolean]
     * Initial camera facing
     */
    val isStartFrontFacingFirst: Boolean = true,

    /**
     * [Boolean]
     * Remember last camera lens facing
     */
    val isSaveLastCameraFacing: Boolean = true,

    /**
     * [Boolean]
     * Show button to switch camera lens facing
     */
    val supportsSwitchFacing: Boolean = true,

    /**
     * [Boolean]
     * Should audio rate dynamically equal video rate
     */
    val supportsAudioRateEqualsVideoSpeed: Boolean = false,

    /**
     * [Boolean]
     * Select video from gallery to processing
     */
    val supportsGallery: Boolean = true,

    /**
     * [List]
     * Possible durations for one video
     */
    val videoDurations: List<Long> = listOf(
        maxRecordedTotalVideoDurationMs,
        60000L, 30000L, 15000L
    ),

    val supportsPreviewAspectFit: Boolean = false,

    /**
     * [Boolean]
     * Record audio on photo tap
     */
    val supportsAudioForPhoto: Boolean = true,
)
