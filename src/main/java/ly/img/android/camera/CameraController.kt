package ly.img.android.camera

import android.hardware.Camera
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
        /** The display's rotation in degrees. */
        @JvmField var rotation = 0

        /** The open camera's parameters, or null while no camera is open. */
        fun getParameters(): Camera.Parameters? = controller.camera?.parameters

        /** The picture's rotation: the sensor's orientation against the display's. */
        fun getRotation(): Int {
            val info = controller.cameraInfo(facing) ?: return rotation
            return if (facing == LensFacing.FRONT) (info.orientation + rotation) % 360
            else (info.orientation - rotation + 360) % 360
        }

        /** Gives the flash mode and rotation to the open camera. */
        fun updateParameters() {
            val camera = controller.camera ?: return
            val parameters = camera.parameters
            if (parameters.supportedFlashModes?.contains(flashMode.value) == true) {
                parameters.flashMode = flashMode.value
            }
            parameters.setRotation(getRotation())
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

    internal fun cameraInfo(facing: LensFacing): Camera.CameraInfo? =
        cameraId(facing)?.let { id -> Camera.CameraInfo().also { Camera.getCameraInfo(id, it) } }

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
