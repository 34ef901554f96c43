/*
 * Checks that CameraView opens camera 0, the back one, when its preview resumes, reopens camera 1
 * when switched to the front facing while the preview keeps running, and pauses the preview on
 * pausePreview. It also checks that setRotation(17) turns a set flash off on a camera without an
 * HDR scene and returns 1. The cameras are registered on Robolectric's ShadowCamera, and the
 * test's Preview view records pause and resume calls in its running flag.
 */
package ly.img.android.camera

import android.hardware.Camera
import android.view.View
import camera.FlashMode
import camera.LensFacing
import com.misavia.learning.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
class CameraViewTest {

    /**
     * A plain View whose running flag follows the pause and resume calls that CameraView makes on
     * it.
     */
    private class Preview(context: android.content.Context) : View(context), CameraView.PausableView {
        var running = false
        override fun pause() { running = false }
        override fun resume() { running = true }
    }

    @Test
    fun switchesTheCameraBetweenItsFacingsAndRotationTurnsTheFlashOff() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // The photo editor's package keeps the application context when React Native makes it.
        app.reactNativeHost.reactInstanceManager.createReactContextInBackground()
        // Id 0 faces back at 90°, id 1 faces front at 270°; getLastOpenedCameraId shows which one
        // CameraView opened.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })

        val view = CameraView(app, null)
        val preview = Preview(app)
        view.setPreview(preview)
        view.resumePreview()
        assertTrue(preview.running)
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())

        // setCameraFacing returns the facing it applied.
        assertEquals(LensFacing.FRONT, view.setCameraFacing(LensFacing.FRONT))
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        assertTrue(preview.running)

        // HDR (17) turns the flash off; a camera without an HDR scene applies none (1).
        view.cameraController.state.flashMode = FlashMode.ON
        assertEquals(1, view.setRotation(17))
        assertEquals(FlashMode.OFF, view.flashMode)
        assertFalse(view.isHdrSupported)

        view.pausePreview()
        assertFalse(preview.running)
    }
}
