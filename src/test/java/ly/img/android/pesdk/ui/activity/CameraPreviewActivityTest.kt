/*
 * Drives the camera screen under Robolectric with two shadow cameras, a back one and a front one,
 * which are registered before each test opens the screen and torn down after it. Each test presses
 * a button (the shutter or the gallery) and then reads back which image the screen handed on. That
 * image comes from editorStartedWith, which polls for the photo editor's start and pulls the
 * source URI out of the settings list carried in the intent. The gallery tests answer the pick
 * request by hand, once with a PNG and once with a text file that must be refused.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import app.state.events.SettingsList
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.pngFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast

/** The camera screen: a photo from the camera or the gallery goes on to the photo editor. */
@RunWith(RobolectricTestRunner::class)
class CameraPreviewActivityTest {

    private lateinit var screen: ActivityController<CameraPreviewActivity>
    private lateinit var activity: CameraPreviewActivity

    @Before
    fun openTheCameraScreen() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        // Camera info is registered before setup, so the screen finds both cameras when it starts.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
        // The screen takes its settings list in its intent, as the photo editor does.
        val intent = Intent(app, CameraPreviewActivity::class.java)
            .putExtra("SETTINGS_LIST", Bundle().apply { putParcelable("BUNDLE", SettingsList(EditorType.PESDK)) })
        // setup() takes the activity through create, start and resume before any test touches it.
        screen = Robolectric.buildActivity(CameraPreviewActivity::class.java, intent).setup()
        activity = screen.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The screen lets go of the camera, which the camera view's test opens anew. */
    @After
    fun closeTheCameraScreen() {
        screen.pause().stop().destroy()
    }

    /** Waits up to 30 s for the photo editor's start, and returns the image it was handed. */
    private fun editorStartedWith(): Uri? {
        // The loop idles in 10 ms steps until the editor's start shows up or 30 s pass, which is
        // at most about 3000 rounds.
        val deadline = System.currentTimeMillis() + 30_000
        var started: ShadowActivity.IntentForResult? = null
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // Peeking leaves the started intent in the queue, so a later peek still sees it.
            started = shadowOf(activity).peekNextStartedActivityForResult()
        }
        assertNotNull("the photo editor was not started", started)
        assertEquals(PhotoEditorActivity::class.java.name, started!!.intent.component!!.className)
        // The editor is started with request code 2, while the gallery pick uses 1.
        assertEquals(2, started.requestCode)
        // The settings list is read back under the same extra and bundle keys the screen itself
        // was given.
        val settings = started.intent.getBundleExtra("SETTINGS_LIST")!!.getParcelable<SettingsList>("BUNDLE")!!
        return settings.getSettingsModel(LoadSettings::class.java).source
    }

    @Test
    fun theShutterTakesAPhotoAndTheScreenHandsItToThePhotoEditor() {
        // Without a filter licence the live filters are not offered.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.filterList)!!.visibility)

        activity.findViewById<View>(R.id.shutterButton)!!.performClick()

        val photo = editorStartedWith()!!
        // The shutter's photo is handed on as a file URI that points to a file already written.
        assertEquals("file", photo.scheme)
        assertTrue(File(photo.path!!).exists())
    }

    @Test
    fun theGalleryButtonPicksAnImageThatGoesToThePhotoEditor() {
        activity.findViewById<View>(R.id.galleryButton)!!.performClick()
        // Taking the pick off the queue leaves only a later editor start for editorStartedWith to
        // find.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(1, pick.requestCode)

        val image = Uri.fromFile(pngFile(File.createTempFile("picked", ".png"), 8, 6))
        // Delivers the picked image to the screen as the answer to the pick's request.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))

        assertEquals(image, editorStartedWith())
    }

    @Test
    fun aPickThatIsNoImageIsReportedAndOpensNoEditor() {
        activity.findViewById<View>(R.id.galleryButton)!!.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult

        // A text file stands where an image is expected, so the screen cannot read it as a photo.
        val text = Uri.fromFile(File.createTempFile("picked", ".txt").apply { writeText("no image") })
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(text))
        // Lets the screen finish handling the result, so its toast has been shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(activity.getString(R.string.imgly_unknown_source_from_gallery), ShadowToast.getTextOfLatestToast())
        // The pick was already taken off the queue, so null here means no editor start followed
        // it.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
    }
}
