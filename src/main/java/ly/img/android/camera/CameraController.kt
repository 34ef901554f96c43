package ly.img.android.camera

import android.hardware.Camera
import android.view.SurfaceHolder
import camera.FlashMode
import camera.LensFacing
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * The device's camera through the Camera1 API: one camera at a time, opened on resume and released
 * on pause, with the facing, flash and rotation that its state holds.
 */
class CameraController private constructor() {

    /** A view that shows where the camera focuses. */
    interface FocusListener

    fun interface OnStateChangeListener {
        fun onStateChanged(state: CameraState)
    }

    class PreviewSize(@JvmField val width: Int, @JvmField val height: Int)

    /** What the camera is set to; applied to the open camera by [updateParameters]. */
    class CameraState internal constructor(private val controller: CameraController) {
        @JvmField var facing = LensFacing.BACK
        @JvmField var flashMode = FlashMode.OFF
        /**
         * The scene mode asked for, under the name the camera view gives it: 17 is HDR, 1 none
         * (the camera screen's HDR switch and flash set it; HDR turns the flash off).
         */
        @JvmField var rotation = 1

        /** The open camera's parameters, or null while no camera is open. */
        fun getParameters(): Camera.Parameters? = controller.camera?.parameters

        /** The scene mode the camera applies: 17 (HDR) only where the open camera has HDR, else 1. */
        fun getRotation(): Int =
            if (rotation == 17 && getParameters()?.supportedSceneModes?.contains("hdr") == true) 17 else 1

        /** Gives the flash mode and the scene mode to the open camera. */
        fun updateParameters() {
            val camera = controller.camera ?: return
            val parameters = camera.parameters
            if (parameters.supportedFlashModes?.contains(flashMode.value) == true) {
                parameters.flashMode = flashMode.value
            }
            if (parameters.supportedSceneModes?.contains("hdr") == true) {
                parameters.sceneMode = if (getRotation() == 17) "hdr" else "auto"
            }
            camera.parameters = parameters
            ThreadUtils.runOnMainThread(StateChangeRunnable(controller))
        }

        companion object {
            /** Sets the facing; the camera changes on the next resume. */
            @JvmStatic
            fun applyFacing(state: CameraState, facing: LensFacing) {
                state.facing = facing
            }
        }
    }

    @JvmField
    var stateChangeListener: OnStateChangeListener? = null

    @JvmField
    var focusListener: FocusListener? = null

    /** Takes the picture being taken; null while none is requested. */
    @JvmField
    var storageCallback: CameraView.StorageCallback? = null

    /** Where the preview shows; null shows it nowhere. */
    @JvmField
    var previewDisplay: SurfaceHolder? = null

    @JvmField
    val state = CameraState(this)

    /** The device's cameras, counted when the controller is made. */
    @JvmField
    val cameraCount: Int = Camera.getNumberOfCameras()

    internal var camera: Camera? = null

    private fun cameraId(facing: LensFacing): Int? {
        val info = Camera.CameraInfo()
        return (0 until cameraCount).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == facing.code
        }
    }

    /** The size of the open camera's preview, or null while none is open. */
    @Synchronized
    fun getPreviewSize(): PreviewSize? =
        camera?.parameters?.previewSize?.let { PreviewSize(it.width, it.height) }

    /** Focuses and meters on the areas (in the camera's -1000..1000 space), if the camera can. */
    @Synchronized
    fun setFocusAreas(areas: List<Camera.Area>) {
        val camera = camera ?: return
        val parameters = camera.parameters
        if (parameters.maxNumFocusAreas > 0) parameters.focusAreas = areas
        if (parameters.maxNumMeteringAreas > 0) parameters.meteringAreas = areas
        camera.parameters = parameters
        camera.autoFocus(null)
    }

    /** Opens the camera of the state's facing and starts its preview. */
    @Synchronized
    fun resume() {
        if (camera != null) return
        val id = cameraId(state.facing) ?: cameraId(LensFacing.BACK) ?: return
        camera = Camera.open(id)
        state.updateParameters()
        camera?.setPreviewDisplay(previewDisplay)
        camera?.startPreview()
    }

    /** Stops the preview and lets go of the camera. */
    @Synchronized
    fun pause() {
        camera?.let {
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    companion object {
        private val controller by lazy { CameraController() }

        @JvmStatic
        fun getInstance(): CameraController = controller
    }
}
