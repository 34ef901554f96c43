/*
 * Drives a Camera2 preview for an effect pipeline: Camera2 picks a camera by facing, reads its
 * characteristics to choose preview size, FPS range, zoom crop and metering support, then opens
 * the device and builds a capture session whose only target is an ImageReader. Each preview image
 * goes through FrameImageListener, which shifts its timestamp, may pass its planes to native code,
 * pushes it to the effect player and counts frames per second. Status reaches the app as Messages
 * on the CameraMessageHandler: shutdown, errors, first frame, FPS and camera info text. The
 * preview format is shared companion state; when RGBA_8888 fails, it switches to YUV_420_888 and
 * stores that under a version-keyed preference, and capture or frame failures also reopen the
 * camera. Calls run openCamera, then the device open, then createPreviewSession, with isOpening
 * and cameraDevice guarding against devices that arrive after closeCamera.
 */
package com.fenriro.android.sdk.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.os.Trace
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import android.util.Range
import android.util.Size
import app.camera.AdjustMode
import app.camera.CameraController
import app.camera.CameraEngine
import app.camera.CameraEventListener
import app.camera.CameraFacing
import app.camera.CameraMessageHandler
import app.dispatch.EffectPlayer2
import app.dispatch.PerformanceLevel
import logging.LoggerHolder
import app.util.DeviceUtils
import com.fenriro.sdk.core.params.CameraOrientation
import com.fenriro.sdk.core.params.FullImageDataParams
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Collections
import java.util.Comparator
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * size is the caller's requested size and is swapped for preferredSize. adjustMode is mutable and
 * read on every createRequestBuilder call, so a change applies to the next built request. A
 * performanceLevel of PERF_C0_NOT_SUPPORTED stops createPreviewSession.
 */
class Camera2(
    @JvmField val messageHandler: CameraMessageHandler,
    private val engine: CameraEngine,
    private val context: Context,
    private val effectPlayer: EffectPlayer2,
    size: Size,
    private val performanceLevel: PerformanceLevel?,
    var adjustMode: AdjustMode
) : CameraController {

    companion object {
        private const val TAG = "CameraFenriro"

        /**
         * Message codes sent through the CameraMessageHandler; MSG_FPS carries the frame count in
         * arg1 and MSG_UPDATE_INFO carries the CameraInfo text in obj.
         */
        private const val MSG_TYPE_ERROR = 1
        private const val MSG_TYPE_SHUTDOWN = 2
        private const val MSG_FPS = 7
        private const val MSG_UPDATE_INFO = 10
        private const val MSG_TYPE_FIRST_FRAME = 13

        /**
         * Reached only through processBuffers, which forwards all eleven arguments unchanged: the
         * three plane buffers of a YUV image with their row and pixel strides as read from
         * Image.Plane.
         */
        @JvmStatic
        private external fun processBufferBug(
            width: Int,
            height: Int,
            pYBuff: ByteBuffer,
            pUBuff: ByteBuffer,
            pVBuff: ByteBuffer,
            yRowStride: Int,
            uRowStride: Int,
            vRowStride: Int,
            yPixelStride: Int,
            uPixelStride: Int,
            vPixelStride: Int
        )

        @JvmStatic
        external fun rotate420(
            width: Int,
            height: Int,
            inY: ByteBuffer,
            inU: ByteBuffer,
            inV: ByteBuffer,
            outY: ByteBuffer,
            outU: ByteBuffer,
            outV: ByteBuffer,
        )

        @JvmStatic
        external fun setCameraRGBA2YUVBuffer(
            width: Int,
            height: Int,
            rowStride: Int,
            yBuffer: ByteBuffer,
            uBuffer: ByteBuffer,
            vBuffer: ByteBuffer
        )

        @JvmStatic
        external fun setCameraRGBATo420(
            width: Int,
            height: Int,
            rowStride: Int,
            rgbaBuffer: ByteBuffer,
            yBuffer: ByteBuffer,
            uBuffer: ByteBuffer,
            vBuffer: ByteBuffer
        )

        /**
         * Loads the library that backs every external function here; it runs when the companion is
         * first initialized, before any of these externals can be called.
         */
        init {
            System.loadLibrary("native-camera-sdk")
        }

        /**
         * Shared by every Camera2 instance because it lives in the companion. Set in init from the
         * device check and preference, read by createPreviewSession and the frame listener, and
         * switched to YUV_420_888 on the failure paths.
         */
        var previewFormat: Int = 0

        /**
         * Limits used by FocusResetCallback: 3 s after AE and AF first settle, or 6 s since the
         * stable mark, before metering is reset.
         */
        val focusTimeoutNanos = TimeUnit.SECONDS.toNanos(3L)
        val exposureTimeoutNanos = TimeUnit.SECONDS.toNanos(6L)

        @JvmField
        val SIZE_1080P = Size(1920, 1080)
        private val SIZE_720P = Size(1280, 720)
        /**
         * Fallback preview size when neither the preferred size nor 720p is listed for ImageReader
         * output.
         */
        private val DEFAULT_PREVIEW_SIZE = Size(640, 480) // VGA
        private val SIZE_360P = Size(640, 360)

        /**
         * Orders sizes by pixel area; used to pick the largest allowed JPEG output size.
         */
        @JvmField
        val SIZE_COMPARATOR: Comparator<Size> = SizeAreaComparator()

        /**
         * Each log helper writes to Logcat and, when one is set, to LoggerHolder.logger; a
         * throwable goes only to Logcat.
         */
        private fun logDebug(message: String) {
            Log.d(TAG, message)
            LoggerHolder.logger?.log(TAG, message)
        }

        private fun logWarning(message: String, throwable: Throwable? = null) {
            Log.w(TAG, message, throwable)
            LoggerHolder.logger?.log(TAG, message)
        }

        private fun logError(message: String, throwable: Throwable? = null) {
            Log.e(TAG, message, throwable)
            LoggerHolder.logger?.log(TAG, message)
        }

        /**
         * Wraps the rect as one metering region of maximum weight. MeteringRectangle takes x, y,
         * width and height, so right and bottom become sizes. The same array serves AE and AF
         * regions.
         */
        private fun toMeteringRectangles(rect: Rect): Array<MeteringRectangle> {
            return arrayOf(
                MeteringRectangle(
                    rect.left,
                    rect.top,
                    rect.width(),
                    rect.height(),
                    MeteringRectangle.METERING_WEIGHT_MAX
                )
            )
        }

        /**
         * FIXED always returns 30..30 without reading fpsRanges. ADAPTIVE needs a non-empty array
         * and keeps the range with the highest upper bound, breaking ties by the lowest lower
         * bound: from [15,30], [30,30], [7,30], [24,24] it returns [7,30]. Any other mode throws.
         */
        private fun selectFpsRange(
            fpsRanges: Array<out Range<Int>>?,
            adjustMode: AdjustMode
        ): Range<Int> {
            return when (adjustMode) {
                AdjustMode.FIXED -> Range.create(30, 30)
                AdjustMode.ADAPTIVE -> {
                    val ranges = fpsRanges!!
                    var bestRange = ranges[0]
                    for (r in ranges) {
                        if (bestRange.upper < r.upper ||
                            bestRange.upper == r.upper && bestRange.lower > r.lower
                        ) {
                            bestRange = r
                        }
                    }
                    bestRange
                }
                else -> throw IllegalArgumentException("Not supported mode: $adjustMode")
            }
        }

        /**
         * The key is CAMERA plus the app version code, so a stored format applies only to the
         * build that saved it; after an update the lookup misses and init uses RGBA_8888. If the
         * package lookup fails, the key is CAMERA0.
         */
        private fun previewKey(context: Context): String {
            val code = try {
                val packageInfo = context.packageManager
                    .getPackageInfo(context.packageName, 0)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode
                } else {
                    @Suppress("DEPRECATION")
                    packageInfo.versionCode.toLong()
                }
            } catch (e: PackageManager.NameNotFoundException) {
                logWarning("Cannot get preview key", e)
                0L
            }
            return "CAMERA$code"
        }

        /**
         * Public wrapper used by the frame listener on the isXiaomi path; passes plane buffers and
         * strides straight to the native call.
         */
        fun processBuffers(
            width: Int, height: Int, pYBuff: ByteBuffer,
            pUBuff: ByteBuffer, pVBuff: ByteBuffer,
            yRowStride: Int, uRowStride: Int, vRowStride: Int,
            yPixelStride: Int, uPixelStride: Int, vPixelStride: Int
        ) {
            processBufferBug(
                width, height, pYBuff, pUBuff, pVBuff,
                yRowStride, uRowStride, vRowStride,
                yPixelStride, uPixelStride, vPixelStride
            )
        }

        /**
         * Closes the given device in every case but resets state only when it is the stored
         * device: then it sends sendFlag(false) and clears cameraDevice and isOpening. A stale
         * device, or one already cleared by closeCamera, is only closed and no flag is sent.
         */
        private fun closeDevice(camera: Camera2, device: CameraDevice) {
            device.close()
            if (camera.cameraDevice === device) {
                (camera.eventListener as CameraMessageHandler).sendFlag(false)
                camera.cameraDevice = null
                camera.isOpening = false
            }
        }

        /**
         * Creates the preview session for the current preview size.
         * Not thread safe!
         */
        fun createPreviewSession(camera: Camera2) {
            // Needs previewSize and cameraInfo as set by applyCameraCharacteristics, so it must
            // run after characteristics were applied; a null previewSize only logs an error.
            val cameraInfo = camera.cameraInfo
            logDebug("Create camera preview session")
            val previewSize = camera.previewSize
            if (previewSize == null) {
                logError("Cannot create camera preview session: 'preview size' is unknown!")
            } else if (camera.performanceLevel == PerformanceLevel.PERF_C0_NOT_SUPPORTED) {
                logError("Cannot create camera preview session: device is not supported!")
            } else {
                try {
                    // The previous reader is closed before a new one replaces it, so frames from
                    // an earlier session stop arriving. Each reader holds up to three images.
                    camera.imageReader?.close()
                    // When the device rejects previewFormat, the shared format becomes YUV_420_888
                    // and is stored, so later instances of this build start with it. The second
                    // newInstance is not guarded, and a failure there reaches the outer catch.
                    camera.imageReader = try {
                        ImageReader.newInstance(
                            previewSize.width,
                            previewSize.height,
                            previewFormat,
                            3
                        )
                    } catch (e: UnsupportedOperationException) {
                        // fall back to YUV_420_888
                        previewFormat = ImageFormat.YUV_420_888
                        camera.resetPreviewFormat()

                        ImageReader.newInstance(
                            previewSize.width,
                            previewSize.height,
                            previewFormat,
                            3
                        )
                    }
                    cameraInfo.previewFormat = CameraUtils.describeFormat(previewFormat)
                    cameraInfo.previewSize = previewSize
                    // The listener copies orientation, facing, screen orientation and preview size
                    // at this moment, so later changes to those fields reach frames only after a
                    // new session is built. isFrontFacing is passed as its mirrored flag. A null
                    // handler runs the callback on the calling thread's Looper.
                    camera.imageReader!!.setOnImageAvailableListener(
                        FrameImageListener(
                            cameraInfo,
                            camera.engine,
                            camera.eventListener,
                            camera.isXiaomi,
                            camera.cameraOrientation,
                            camera.isFrontFacing,
                            camera.screenOrientation,
                            camera.focusResetTarget,
                            camera.effectPlayer,
                            previewSize
                        ),
                        null
                    )
                    // The session's only output is the reader surface. A null cameraDevice makes
                    // the !! throw, and the outer catch logs it. PreviewSessionCallback receives
                    // this Camera2, and its callbacks run on backgroundHandler.
                    camera.cameraDevice!!.createCaptureSession(
                        listOf(camera.imageReader!!.surface),
                        PreviewSessionCallback(camera),
                        camera.backgroundHandler
                    )
                } catch (e: Exception) {
                    logError("Error while requesting preview session!", e)
                }
                // report camera info even on error
                (camera.eventListener as CameraMessageHandler).sendMessage(Message().apply {
                    obj = cameraInfo.toString()
                    what = MSG_UPDATE_INFO
                })
            }
        }
    }

    /**
     * Stored only in onOpened and cleared by closeCamera or closeDevice. While it is set,
     * openCamera does not start another open.
     */
    var cameraDevice: CameraDevice? = null

    private var imageReader: ImageReader? = null

    @JvmField
    var photoReader: ImageReader? = null

    var captureSession: CameraCaptureSession? = null

    /**
     * Set before cameraManager.openCamera and left true while the device is open. It is cleared by
     * closeCamera, a failed open request, onError with no stored device, and closeDevice for the
     * stored device. createRequestBuilder refuses to build while it is false.
     */
    private var isOpening: Boolean = false

    private var focusLocked: Boolean = false

    /**
     * Chosen in applyCameraCharacteristics; createPreviewSession needs it to size the reader.
     */
    var previewSize: Size? = null
        private set

    /**
     * Largest JPEG size under the area limit, or 1080p when no configuration map was read.
     */
    var outputSize: Size = SIZE_1080P
        private set

    var cameraFacing: CameraFacing = CameraFacing.BACK

    /**
     * Collects the camera details reported as text in MSG_UPDATE_INFO. The frame listener holds
     * the same instance and adds the first preview image to it.
     */
    private val cameraInfo: CameraUtils.CameraInfo = CameraUtils.CameraInfo()

    @JvmField
    var cameraOrientation: CameraOrientation? = null

    private var isFrontFacing: Boolean = false

    @JvmField
    var screenOrientation: Int = 0

    /**
     * activeArraySize, cropRegion and maxDigitalZoom come from applyCameraCharacteristics; with a
     * null maxDigitalZoom no crop is computed.
     */
    var activeArraySize: Rect? = null

    var cropRegion: Rect? = null

    var maxDigitalZoom: Float? = null

    private var aeRegionsSupported: Boolean = false

    private var afRegionsSupported: Boolean = false

    /**
     * Read as a fraction of 1000 in applyCameraCharacteristics: 0 maps to 1x and 1000 to
     * maxDigitalZoom.
     */
    var zoomLevel: Int = 0

    /**
     * When set, createRequestBuilder adds it as the AE and AF region for each routine the device
     * supports; FocusResetCallback clears it.
     */
    var meteringRect: Rect? = null

    @JvmField
    var mirrored = false

    var flashEnabled: Boolean = false

    private var fpsRanges: Array<out Range<Int>>? = null

    /**
     * Common base so that applyRequest accepts both the preview callback and FocusResetCallback.
     */
    abstract class BaseCaptureCallback : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureCompleted(
            session: CameraCaptureSession,
            request: CaptureRequest,
            result: TotalCaptureResult
        ) {
            super.onCaptureCompleted(session, request, result)
        }
    }

    /**
     * Holds a back reference that the frame listener and CaptureCallback use to reach this Camera2
     * for the format fallback and reopen.
     */
    private val focusResetTarget = FocusTargetImpl(this)

    private interface FocusTarget

    private class FocusTargetImpl(val owner: Camera2) : FocusTarget

    class SizeAreaComparator : Comparator<Size> {
        override fun compare(o1: Size, o2: Size): Int {
            // Products are computed in Long, so large sizes cannot overflow Int; the signum of the
            // difference gives -1, 0 or 1. For example, 1280x720 (921600) against 1920x1080
            // (2073600) gives -1.
            return java.lang.Long.signum(o1.width.toLong() * o1.height - o2.width.toLong() * o2.height)
        }
    }

    /**
     * Watches preview results and, at most once, restores continuous autofocus with no metering
     * region. It does so when focus is not locked and either AE and AF have stayed settled for
     * over 3 s or 6 s have passed since the stable mark. Both timestamps use -1 for unset.
     */
    inner class FocusResetCallback : BaseCaptureCallback() {
        private var resetStarted = false
        private var convergedSinceNanos: Long = -1
        private var stableSinceNanos: Long = -1

        override fun onCaptureCompleted(
            session: CameraCaptureSession,
            request: CaptureRequest,
            result: TotalCaptureResult
        ) {
            super.onCaptureCompleted(session, request, result)

            val now = SystemClock.elapsedRealtimeNanos()
            // The first result starts the stable clock, so when AE and AF never settle, the 6 s
            // limit counts from here.
            if (stableSinceNanos == -1L) {
                stableSinceNanos = now
            }

            val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
            val afState = result.get(CaptureResult.CONTROL_AF_STATE)
            // AF counts as settled in both locked states, focused or not.
            val aeConverged = aeState != null && aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED
            val afConverged = afState != null &&
                    (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                            || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)

            // Only the first settled result is recorded; later results do not move the marks.
            // Example: settled at 1 s, a result at 4.1 s is past the 3 s limit and triggers the
            // reset.
            if (aeConverged && afConverged && convergedSinceNanos == -1L) {
                convergedSinceNanos = now
                stableSinceNanos = now
            }

            val shouldReset = !focusLocked && (
                    (convergedSinceNanos != -1L && now - convergedSinceNanos > focusTimeoutNanos) ||
                            now - stableSinceNanos > exposureTimeoutNanos
                    )

            // resetStarted limits the reset to one per callback instance. The new repeating
            // request uses previewCaptureCallback, so this callback stops getting results from it.
            if (shouldReset && !resetStarted) {
                resetStarted = true
                meteringRect = null
                // A null mode gives CONTINUOUS_VIDEO autofocus. The builder is null when the
                // device or reader is gone or closeCamera has run.
                val builder = createRequestBuilder(null)
                if (builder != null) {
                    applyRequest(true, builder, previewCaptureCallback)
                }
            }
        }
    }

    val previewCaptureCallback = CaptureCallback()

    /**
     * Handler() binds to the Looper of the thread that constructs Camera2. Device, session and
     * capture callbacks all run there, and closeCamera drops anything still queued on it.
     */
    val backgroundHandler = Handler()
    private val cameraManager: CameraManager =
        context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    private val eventListener: CameraEventListener = messageHandler
    private val isXiaomi = DeviceUtils.isManufacturer("xiaomi")
    /**
     * Width and height are swapped: 720x1280 becomes 1280x720. A size of 360x640 maps to 640x480
     * instead of 640x360.
     */
    private val preferredSize: Size = if (size.width == SIZE_360P.height && size.height == SIZE_360P.width) {
        DEFAULT_PREVIEW_SIZE
    } else {
        Size(size.height, size.width)
    }

    init {
        cameraInfo.hardwareClass = performanceLevel

        logDebug("Received preferred size = $preferredSize")
        // Reports the closed state before any camera is opened: a shutdown message, then
        // sendFlag(false).
        messageHandler.run {
            sendMessage(Message().apply { what = MSG_TYPE_SHUTDOWN })
            sendFlag(false)
        }

        // Devices that match the manufacturer check always use YUV_420_888. Others read the stored
        // format for this build with RGBA_8888 as default, and any stored value other than these
        // two formats becomes RGBA_8888.
        previewFormat = if (DeviceUtils.isManufacturer("samsung")) {
            // Samsung devices always use YUV_420_888
            ImageFormat.YUV_420_888
        } else {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val value = preferences.getInt(previewKey(context), PixelFormat.RGBA_8888)
            if (value != PixelFormat.RGBA_8888 && value != ImageFormat.YUV_420_888) {
                PixelFormat.RGBA_8888
            } else {
                value
            }
        }
        logDebug("Camera created with preview format = ${CameraUtils.describeFormat(previewFormat)}")
        // Reads the details of every camera once per instance; which camera is used is decided
        // later in openCamera.
        readCameraInfo()
    }

    /**
     * Fills cameraInfo with the id list, front and back support, a text report per camera and the
     * screen size. Only CameraAccessException is caught, and it skips all later fields,
     * screenResolution included.
     */
    private fun readCameraInfo() {
        try {
            val cameraIds = cameraManager.cameraIdList
            cameraInfo.cameraIds = cameraIds
            cameraInfo.frontCameraSupported = cameraIds.any {
                cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) ==
                        CameraMetadata.LENS_FACING_FRONT
            }
            cameraInfo.backCameraSupported = cameraIds.any {
                cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) ==
                        CameraMetadata.LENS_FACING_BACK
            }

            // create camera info once!
            cameraInfo.cameraInfo = StringBuilder().apply {
                // Each camera adds one block: facing, sensor orientation, fields of view, max AE
                // regions, max zoom (1 when absent), FPS ranges, input and output formats,
                // ImageReader sizes and the sizes for each output format.
                for (cameraId in cameraIds) {
                    val fpsRangesString = cameraManager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
                        ?.let { Arrays.toString(it) }

                    val lensFacing = cameraManager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.LENS_FACING)
                    append("\n\n camera id = [").append(cameraId).append(", ")
                        .append(
                            when (lensFacing) {
                                CameraMetadata.LENS_FACING_BACK -> "LENS_FACING_BACK"
                                CameraMetadata.LENS_FACING_FRONT -> "LENS_FACING_FRONT"
                                CameraMetadata.LENS_FACING_EXTERNAL -> "LENS_FACING_EXTERNAL"
                                else -> "UNKNOWN_FACING = $lensFacing"
                            }
                        ).append("]")

                    cameraManager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.SENSOR_ORIENTATION)
                        ?.toString()
                        .also { orientation ->
                            if (TextUtils.isEmpty(orientation)) {
                                append("\n+ sensor orientation = null")
                            } else {
                                append("\n+ sensor orientation = ").append(orientation)
                            }
                        }

                    CameraUtils.getFieldsOfView(cameraManager, cameraId).also { fovs ->
                        if (TextUtils.isEmpty(fovs)) {
                            append("\n- can't get FoVs ")
                        } else {
                            append("\n+ FoVs = ").append(fovs)
                        }
                    }

                    cameraManager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)
                        .also {
                            append("\n+ Max AutoExposure Regions = ").append(it ?: 0)
                        }
                    cameraManager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
                        .also {
                            append("\n+ Max Zoom = ").append(it ?: 1f)
                        }
                    if (TextUtils.isEmpty(fpsRangesString)) {
                        append("\n- does not support fps ranges")
                    } else {
                        append("\n+ fps ranges = ").append(fpsRangesString)
                    }

                    CameraUtils.joinFormatNames(
                        CameraUtils.getStreamConfigurationMap(cameraManager, cameraId).inputFormats
                    ).also {
                        append("\n+ input formats = ").append(it)
                    }
                    CameraUtils.joinFormatNames(
                        CameraUtils.getStreamConfigurationMap(cameraManager, cameraId).outputFormats
                    ).also {
                        append("\n+ output formats = ").append(it)
                    }

                    CameraUtils.describeSizes(
                        CameraUtils.getStreamConfigurationMap(cameraManager, cameraId).getOutputSizes(
                            ImageReader::class.java
                        )
                    ).also { sizes ->
                        append("\n+ output size for ImageReader = ").append(sizes)
                    }

                    for (format in CameraUtils.getStreamConfigurationMap(
                        cameraManager,
                        cameraId
                    )
                        .outputFormats) {
                        val sizes = CameraUtils.describeSizes(
                            CameraUtils.getStreamConfigurationMap(
                                cameraManager,
                                cameraId
                            )
                                .getOutputSizes(format)
                        )
                        append("\n+ output sizes by ").append(CameraUtils.describeFormat(format))
                            .append(" = ")
                            .append(sizes)
                    }
                }
            }.toString()

            cameraInfo.screenResolution =
                context.resources.displayMetrics.run { Size(widthPixels, heightPixels) }
        } catch (e: CameraAccessException) {
            logWarning("Cannot read camera info!")
        }
    }

    /**
     * Tears down in order: shutdown message, isOpening cleared, pending handler work dropped,
     * session stopped and closed, device closed, reader detached and closed. Because cameraDevice
     * is cleared here, the later onClosed finds no match in closeDevice and sends no flag.
     */
    fun closeCamera() {
        logDebug("Close camera")
        (eventListener as CameraMessageHandler).sendMessage(Message().apply { what = MSG_TYPE_SHUTDOWN })
        // Cleared first so createRequestBuilder returns null from here on.
        isOpening = false
        backgroundHandler.removeCallbacksAndMessages(null)
        captureSession?.also { session ->
            try {
                // A stopRepeating error is logged and the session is still closed.
                session.stopRepeating()
            } catch (e: CameraAccessException) {
                logError("Error while stopping repeating session!", e)
            } catch (e: IllegalStateException) {
                logError("Error while stopping repeating session!", e)
            }
            session.close()
            captureSession = null
        }
        cameraDevice?.also { device ->
            device.close()
            cameraDevice = null
        }
        imageReader?.also { reader ->
            reader.setOnImageAvailableListener(null, null)
            reader.close()
            imageReader = null
        }
    }

    /**
     * Closes the preview's capture session, so that a new one can be created on the same device.
     */
    fun closePreviewSession() {
        // Leaves the device and reader open; applyRequest returns early until a new session is
        // stored.
        captureSession?.close()
        captureSession = null
    }

    /**
     * Returns a centered crop of the active array for a zoom factor capped at maxDigitalZoom.
     * Example: active 4000x3000, zoom 2, max 4 gives a 2000x1500 crop at left 1000, top 750. A
     * zoom at or below 1, a null zoom or missing sensor data gives null.
     */
    fun calculateCropRegion(zoomLevel: Float?): Rect? {
        // maxDigitalZoom == null means - this zoom feature is not supported
        // so just return null as crop region
        val max = maxDigitalZoom
        val activeRect = activeArraySize
        return if (max != null && activeRect != null && zoomLevel != null && zoomLevel > 1f) {
            val minZoom = min(zoomLevel, max)

            val cropWidth = (activeRect.width() / minZoom).toInt()
            val cropHeight = (activeRect.height() / minZoom).toInt()
            val left = (activeRect.width() - cropWidth) / 2
            val top = (activeRect.height() - cropHeight) / 2

            Rect(left, top, left + cropWidth, top + cropHeight)
        } else {
            null
        }

    }

    /**
     * [mode] is the AF trigger to send; null keeps continuous autofocus.
     */
    fun createRequestBuilder(mode: Int?): CaptureRequest.Builder? {
        // Fields are copied to locals first, so every check and use within one build sees the same
        // values.
        val cameraDevice = cameraDevice
        val cameraOpened = isOpening
        val imageReader = imageReader

        val region = activeArraySize
        val zoomLevel = maxDigitalZoom
        val aeRegionsSupported = aeRegionsSupported
        val afRegionsSupported = afRegionsSupported
        val cropRegion = cropRegion
        val meteringRect = meteringRect

        val flashEnabled = flashEnabled
        val fpsRanges = fpsRanges
        val adjustMode = adjustMode
        // Builds only while a device, a reader and the isOpening flag are all present; otherwise,
        // or when the device throws, it returns null.
        if (cameraDevice != null && imageReader != null && cameraOpened) {
            try {
                val captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                captureBuilder.addTarget(imageReader.surface)
                // With a trigger, AF switches to AUTO and the trigger is set; without one, AF runs
                // as continuous video.
                if (mode != null) {
                    captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
                    captureBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, mode)
                } else {
                    captureBuilder.set(
                        CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                    )
                }
                captureBuilder.set(
                    CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON
                )
                val range = selectFpsRange(fpsRanges, adjustMode)
                captureBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range)
                if (flashEnabled) {
                    captureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH)
                }
                // Here zoomLevel holds maxDigitalZoom. The crop is set only when that is above 1x
                // and the computed crop differs from the full active array.
                if (zoomLevel != null && zoomLevel > 1.0f) {
                    if (region != null && cropRegion != null) {
                        if (region != cropRegion) {
                            captureBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion)
                        }
                    }
                }
                // Metering regions are added only for the routines that applyCameraCharacteristics
                // marked as supporting regions.
                if (aeRegionsSupported && meteringRect != null) {
                    captureBuilder.set(
                        CaptureRequest.CONTROL_AE_REGIONS,
                        toMeteringRectangles(meteringRect)
                    )
                }
                if (afRegionsSupported && meteringRect != null) {
                    captureBuilder.set(
                        CaptureRequest.CONTROL_AF_REGIONS,
                        toMeteringRectangles(meteringRect)
                    )
                }
                return captureBuilder
            } catch (e: CameraAccessException) {
                logError("Cannot create camera capture request", e)
            } catch (e: IllegalStateException) {
                logError("Cannot create camera capture request", e)
            }
        }
        return null
    }

    @SuppressLint("MissingPermission")
    fun openCamera(newFacing: CameraFacing) {
        logDebug("Open camera with facing = $newFacing")
        cameraFacing = newFacing
        if (newFacing == CameraFacing.NONE) {
            logError("Cannot open camera with unknown facing!")
            return
        }

        if (cameraDevice == null && !isOpening) {
            var error: Exception? = null
            var targetId: String? = null
            var characteristics: CameraCharacteristics? = null
            try {
                for (cameraId in cameraManager.cameraIdList) {
                    val cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId)
                    if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == newFacing.cameraId) {
                        targetId = cameraId
                        characteristics = cameraCharacteristics
                        break
                    }
                }
            } catch (e: Exception) {
                error = e
                targetId = null
            }
            // A characteristics failure is logged and reported but does not stop the open attempt.
            if (characteristics != null) {
                try {
                    applyCameraCharacteristics(characteristics)
                } catch (e: Exception) {
                    error = e
                }
            }
            if (error != null) {
                logError("Cannot read camera characteristics", error)
            }
            if (targetId != null) {
                try {
                    // Set before the call so a second openCamera cannot start a parallel open
                    // while this one is pending.
                    isOpening = true
                    logDebug("Open camera with id = $targetId")
                    cameraManager.openCamera(targetId, stateCallback, backgroundHandler)
                } catch (e: Exception) {
                    error = e
                    isOpening = false
                    logError("Cannot open camera", e)
                }
            }

            // Null when no camera matched the facing or listing failed; a plain no-match sends no
            // error message.
            cameraInfo.openedCameraId = targetId
            if (error != null) {
                val handler = eventListener as CameraMessageHandler
                handler.sendMessage(
                    handler.obtainMessage(
                        MSG_TYPE_ERROR,
                        "Cannot open camera."
                    )
                )
            }
        }
        // report camera info even on error
        screenOrientation = context.resources.configuration.orientation
        (eventListener as CameraMessageHandler).sendMessage(Message().apply {
            obj = cameraInfo.toString()
            what = MSG_UPDATE_INFO
        })
    }

    /**
     * Stores YUV_420_888 under this build's key so the next instance starts with it; apply()
     * writes asynchronously.
     */
    private fun resetPreviewFormat() {
        val key = previewKey(context)
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferences.edit()
            .run {
                putInt(key, ImageFormat.YUV_420_888)
                apply()
            }
    }

    /**
     * Builds the request and submits it on the current session, as repeating or single, with
     * callbacks on backgroundHandler. Without a session it returns silently. An
     * IllegalStateException from build or submit clears captureSession, so later calls return
     * early.
     */
    fun applyRequest(repeat: Boolean, builder: CaptureRequest.Builder, callback: BaseCaptureCallback) {
        logDebug("Start camera request. Repeat = $repeat")
        val captureSession = captureSession ?: return
        val request = try {
            builder.build()
        } catch (e: CameraAccessException) {
            logError("Cannot access to camera!", e)
            return
        } catch (e: IllegalStateException) {
            this.captureSession = null
            return
        }
        try {
            if (repeat) {
                captureSession.setRepeatingRequest(request, callback, backgroundHandler)
            } else {
                captureSession.capture(request, callback, backgroundHandler)
            }
        } catch (e: CameraAccessException) {
            logError("Cannot access to camera!", e)
        } catch (e: IllegalStateException) {
            this.captureSession = null
        }
    }

    /**
     * Sets the capability flags and sizes from one camera's characteristics. It runs in openCamera
     * before the open and again in onOpened after it.
     */
    private fun applyCameraCharacteristics(characteristics: CameraCharacteristics) {
        outputSize = SIZE_1080P
        // AF regions count only when AUTO AF is also listed, the mode createRequestBuilder sets
        // when a trigger is given.
        aeRegionsSupported =
            characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE).let { it != null && it > 0 }
        val afRegionSupported =
            characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF).let { it != null && it > 0 }
        val afModeAuto =
            characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES).let { modes ->
                if (modes != null) {
                    modes.contains(CaptureRequest.CONTROL_AF_MODE_AUTO)
                } else {
                    false
                }
            }
        afRegionsSupported = afRegionSupported && afModeAuto
        maxDigitalZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
        activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
        val maxZoom = maxDigitalZoom
        // zoomLevel over 0..1000 maps onto 1x..max: with max 4 and zoomLevel 500, 1 + 3 x 0.5 =
        // 2.5x. Without a max, the factor 1 yields no crop.
        cropRegion = calculateCropRegion(
            if (maxZoom != null) 1f + (maxZoom - 1f) * zoomLevel / 1000f else 1f
        )
        fpsRanges =
            characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
        val configurationMap =
            characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        val targetSize = SIZE_720P
        if (configurationMap != null) {
            // Sensor orientation in degrees is divided by 90 to index CameraOrientation.values():
            // 90 gives 1, and a missing value is taken as 270, giving 3.
            val rotation =
                (characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 270) / 90
            isFrontFacing =
                (characteristics.get(CameraCharacteristics.LENS_FACING) ?: 0) == CameraMetadata.LENS_FACING_FRONT
            cameraOrientation = CameraOrientation.values()[rotation]
            var selectedSize: Size
            var isSupportedSize = false
            var previewSize = preferredSize
            // preferredSize is kept only if it is listed for ImageReader output; otherwise
            // 1280x720 if listed, else 640x480.
            for (size in configurationMap.getOutputSizes(ImageReader::class.java)) {
                if (previewSize == size) {
                    isSupportedSize = true
                    break
                }
            }
            if (!isSupportedSize) {
                logWarning("Camera preview does not support preferred size. Downgrade size!")
                selectedSize = if (configurationMap.getOutputSizes(ImageReader::class.java).contains(targetSize)) {
                    targetSize
                } else {
                    DEFAULT_PREVIEW_SIZE
                }
            } else {
                logDebug("Camera preview supports preferred size = $previewSize")
                selectedSize = previewSize
            }
            previewSize = selectedSize
            this.previewSize = previewSize
            logDebug("Found the best preview size = $previewSize")

            // get maximum available JPEG resolution
            val filteredSizes = configurationMap.getOutputSizes(ImageFormat.JPEG)
                .filter { it.width * it.height < 8388608 }

            // Keeps the JPEG sizes whose pixel count is below the fixed limit and takes the
            // largest by SIZE_COMPARATOR.
            outputSize = Collections.max(filteredSizes, SIZE_COMPARATOR)
        } else {
            // Without a configuration map, the preview uses 1280x720, outputSize stays 1080p, and
            // orientation and facing keep their earlier values.
            previewSize = targetSize
            logWarning("Cannot get camera configuration map. Preview size = $previewSize")
        }
    }

    /**
     * On any failed preview capture while the shared format is RGBA_8888, switches to YUV_420_888,
     * stores it, and closes and reopens the camera with the same facing. Once YUV is set, failures
     * are ignored.
     */
    inner class CaptureCallback : BaseCaptureCallback() {

        override fun onCaptureFailed(
            session: CameraCaptureSession,
            request: CaptureRequest,
            failure: CaptureFailure
        ) {
            super.onCaptureFailed(session, request, failure)
            val result = focusResetTarget
            if (previewFormat == PixelFormat.RGBA_8888) {
                previewFormat = ImageFormat.YUV_420_888
                result.owner.resetPreviewFormat()
                result.owner.closeCamera()
                result.owner.openCamera(result.owner.cameraFacing)
            }
        }
    }

    /**
     * After a still capture completes, builds a fresh preview session through
     * createPreviewSession.
     */
    val photoCaptureCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            super.onCaptureCompleted(session, request, result)
            createPreviewSession(this@Camera2)
        }
    }

    /**
     * Runs once per available image: sends info and a first-frame message once, converts the image
     * timestamp to the System.nanoTime base, may hand the planes to native code, pushes the frame
     * to the effect player and reports frames per second. Constructor values stay fixed for its
     * lifetime.
     */
    private class FrameImageListener(
        private val cameraInfo: CameraUtils.CameraInfo,
        private val engine: CameraEngine,
        private val eventListener: CameraEventListener,
        private val isXiaomi: Boolean,
        private val orientation: CameraOrientation?,
        private val mirrored: Boolean,
        private val screenOrientation: Int,
        private val focusResetTarget: FocusTargetImpl,
        private val effectPlayer: EffectPlayer2,
        previewSize: Size,
    ) : ImageReader.OnImageAvailableListener {

        /**
         * Zero means not yet computed, so the offset is recomputed for each frame until it is
         * non-zero.
         */
        private var timestampOffset = 0L
        private var lastSecond = 0
        private var frameCount = 0
        private var firstFrame = true

        override fun onImageAvailable(reader: ImageReader) {
            val currentEventListener = eventListener
            val cpuSystemTimeNanos = System.nanoTime()
            val cpuMonotonicTimeNanos = SystemClock.elapsedRealtimeNanos()
            Trace.beginSection("CameraThreadIteration")
            val cameraThreadCurrentInfo = cameraInfo
            try {
                // acquireLatestImage drops older queued images and returns null when none is
                // ready; use closes the image after the push.
                reader.acquireLatestImage()?.use { image ->
                    if (firstFrame) {
                        // On the first callback with an image, the image details are stored, then
                        // an info update and MSG_TYPE_FIRST_FRAME are sent.
                        cameraThreadCurrentInfo.previewImage = CameraUtils.ImageData(image)
                        (currentEventListener as CameraMessageHandler).sendMessage(Message().apply {
                            obj = cameraThreadCurrentInfo.toString()
                            what = MSG_UPDATE_INFO
                        })
                        // notify about the first frame
                        val handler = currentEventListener as CameraMessageHandler
                        handler.sendMessage(
                            handler.obtainMessage(
                                MSG_TYPE_FIRST_FRAME
                            )
                        )
                    }

                    val timestamp = image.timestamp
                    if (timestampOffset == 0L) {
                        // timeSinceBoot is the lag between the image timestamp and now on the
                        // elapsedRealtime clock; it is added only when between 0 and 1 s. Example:
                        // nanoTime 5.0 s, elapsedRealtime 9.00005 s, timestamp 9.0 s give a lag of
                        // 50 µs and an offset of -3.99995 s, so the frame is stamped 5.00005 s.
                        val timeSinceBoot = cpuMonotonicTimeNanos - timestamp
                        timestampOffset = cpuSystemTimeNanos - timestamp +
                                if (timeSinceBoot > 0 && timeSinceBoot < TimeUnit.SECONDS.toNanos(1)) timeSinceBoot else 0
                    }
                    val totalTimestamp = timestamp + timestampOffset
                    // The engine and the effect player receive the same shifted timestamp.
                    engine.setDuration(totalTimestamp)

                    // Native processing runs only with the isXiaomi flag and at least three
                    // planes, and it runs before the frame is pushed.
                    if (isXiaomi && image.planes.size >= 3) {
                        image.planes.let { planes ->
                            val pY = planes[0]
                            val pU = planes[1]
                            val pV = planes[2]
                            processBuffers(
                                image.width, image.height,
                                pY.buffer, pU.buffer, pV.buffer,
                                pY.rowStride, pU.rowStride, pV.rowStride,
                                pY.pixelStride, pU.pixelStride, pV.pixelStride
                            )
                        }
                    }

                    // orientation is set by applyCameraCharacteristics; if it is null, the !!
                    // throws and the generic catch logs it. Landscape screens pass 90, others 0.
                    effectPlayer.pushFrameWithNumber(
                        FullImageDataParams(
                            image,
                            orientation!!,
                            mirrored,
                            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) 90 else 0
                        ),
                        totalTimestamp
                    )
                }
            } catch (e: UnsupportedOperationException) {
                // Same fallback as CaptureCallback.onCaptureFailed, triggered here by an
                // UnsupportedOperationException during frame handling; it acts only while the
                // shared format is RGBA_8888.
                val result = focusResetTarget
                if (previewFormat == PixelFormat.RGBA_8888) {
                    previewFormat = ImageFormat.YUV_420_888
                    result.owner.resetPreviewFormat()
                    result.owner.closeCamera()
                    result.owner.openCamera(result.owner.cameraFacing)
                }
            } catch (e: Exception) {
                logError("Cannot push frame", e)
            }
            Trace.endSection()

            // Second-of-minute index from elapsedRealtime; when it changes, frameCount is sent as
            // MSG_FPS and reset. frameCount grows after this check, so the value sent counts the
            // previous second's frames. The first callback usually sends 0 because lastSecond
            // starts at 0.
            val currentTimestamp =
                (SystemClock.elapsedRealtimeNanos() / TimeUnit.SECONDS.toNanos(1L)).mod(60)
            if (currentTimestamp != lastSecond) {
                val calculatedFps = frameCount
                val handler = currentEventListener as CameraMessageHandler
                handler.sendMessage(
                    handler.obtainMessage(
                        MSG_FPS,
                        calculatedFps,
                        0,
                    )
                )
                lastSecond = currentTimestamp
                frameCount = 0
            }
            // Cleared after the first callback whether or not an image was acquired, so the
            // first-frame message is tied to the first callback.
            firstFrame = false
            frameCount++
        }
    }

    /**
     * Device callbacks are delivered on backgroundHandler, as passed to cameraManager.openCamera.
     */
    private val stateCallback: CameraDevice.StateCallback =
        object : CameraDevice.StateCallback() {
            override fun onOpened(cameraDevice: CameraDevice) {
                logDebug("Camera opened successfully with id = ${cameraDevice.id}")
                // A device that arrives after closeCamera, or while another is stored, is not used.
                if (!isOpening || this@Camera2.cameraDevice != null) {
                    cameraDevice.close()
                    return
                }
                // Stores the device, reports true, re-reads the characteristics for this id and
                // builds the preview session. Only CameraAccessException is caught here.
                this@Camera2.cameraDevice = cameraDevice
                (eventListener as CameraMessageHandler).sendFlag(true)
                try {
                    val characteristics = cameraManager.getCameraCharacteristics(cameraDevice.id)
                    applyCameraCharacteristics(characteristics)
                    Camera2.createPreviewSession(this@Camera2)
                } catch (e: CameraAccessException) {
                    logWarning("Cannot read camera characteristics", e)
                }
            }

            // Disconnect and close both go through closeDevice, which resets state only for the
            // stored device.
            override fun onDisconnected(device: CameraDevice) {
                logDebug("Camera disconnected with id = ${device.id}")
                Camera2.closeDevice(this@Camera2, device)
            }

            override fun onError(device: CameraDevice, error: Int) {
                // Codes 1 to 5 are logged under the StateCallback constant names; any other code
                // appears as UnknownError.
                logError(
                    "Cannot open camera, reason = $error, error = ${
                        when (error) {
                            1 -> {
                                "ERROR_CAMERA_IN_USE"
                            }

                            2 -> {
                                "ERROR_MAX_CAMERAS_IN_USE"
                            }

                            3 -> {
                                "CameraDevice.StateCallback.ERROR_CAMERA_DISABLED"
                            }

                            4 -> {
                                "CameraDevice.StateCallback.ERROR_CAMERA_DEVICE"
                            }

                            5 -> {
                                "CameraDevice.StateCallback.ERROR_CAMERA_SERVICE"
                            }

                            else -> {
                                "UnknownError[$error]"
                            }
                        }
                    }"
                )
                // closeDevice sends sendFlag(false) and clears isOpening, so a later openCamera
                // can proceed. A failed open has no stored device, so isOpening is cleared here.
                if (this@Camera2.cameraDevice == null) {
                    isOpening = false
                }
                Camera2.closeDevice(this@Camera2, device)
                // Every device error also sends MSG_TYPE_ERROR, after closeDevice has run.
                val handler = eventListener as CameraMessageHandler
                handler.sendMessage(
                    handler.obtainMessage(
                        MSG_TYPE_ERROR,
                        "Cannot open camera due to some reason"
                    )
                )
            }

            // Also fires after closeCamera closes its device; by then cameraDevice is null, so
            // closeDevice only calls close again.
            override fun onClosed(device: CameraDevice) {
                logDebug("Close camera with id = ${device.id}")
                Camera2.closeDevice(this@Camera2, device)
            }
        }
}
