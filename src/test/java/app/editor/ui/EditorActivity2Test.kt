/*
 * Starts EditorActivity2 from the intent a ClassLaunchRequest builds, with or without a
 * SettingsList, and checks the state handler the activity builds from those settings. launchIntent
 * sets AppContext.context and makes a running caller activity before building the request. One
 * test registers a result listener in pendingResults and checks that it hears only the first of
 * two results under one request code. The other checks that asking for the state handler throws
 * when no settings came with the launch.
 */
package app.editor.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import app.state.events.SettingsList
import core.AppContext
import editor.EditorType
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.runMainThreadWorkLeftByTheLastTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The base of the photo editor's activities, started as a launch request starts an editor. */
@RunWith(RobolectricTestRunner::class)
class EditorActivity2Test {

    private fun launchIntent(settings: SettingsList?): Intent {
        // Set before any launch request is built.
        AppContext.context = RuntimeEnvironment.getApplication()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val request = ClassLaunchRequest(caller, EditorActivity2::class.java)
        if (settings != null) {
            // The settings are parcelled under "BUNDLE" in a bundle kept under the "SETTINGS_LIST"
            // extra.
            request.intent.putExtra("SETTINGS_LIST", Bundle().apply { putParcelable("BUNDLE", settings) })
        }
        return request.intent
    }

    @Test
    fun theEditorRunsOnTheSettingsItWasLaunchedWithAndHandsResultsOnOnce() {
        val settings = SettingsList(EditorType.PESDK)
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.parse("file:///photo.jpg")
        val activity = Robolectric.buildActivity(EditorActivity2::class.java, launchIntent(settings)).setup().get()

        val handler = activity.getStateHandler()
        assertEquals(Uri.parse("file:///photo.jpg"), handler.getStateModel(LoadSettings::class.java).source)
        assertSame(activity, handler.context.get())
        assertSame(handler, activity.getThemedContext()!!.getStateHandler())
        assertSame(activity, activity.getThemedContext()!!.getEditor())

        runMainThreadWorkLeftByTheLastTest()
        // Released by the first delivery. The 30 s wait ends without failing, so the assertion on
        // results decides the test.
        val delivered = CountDownLatch(1)
        val results = ArrayList<Int>()
        // Registered under request code 7, the code both requests below use.
        activity.pendingResults[7] = object : EditorActivity2.ActivityResultListener {
            override fun deliverResult(resultCode: Int, data: Intent?) {
                results += resultCode
                delivered.countDown()
            }
        }
        // Two answers under one request code: the listener hears the first only.
        val picker = Intent(Intent.ACTION_PICK)
        repeat(2) { activity.startActivityForResult(picker, 7) }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null)
        delivered.await(30, TimeUnit.SECONDS)
        // Idled after the latch so that a second delivery posted to the main thread would already
        // be in results when the assertion runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Activity.RESULT_OK), results)
    }

    @Test
    fun anEditorLaunchedWithoutSettingsRefusesToStart() {
        val controller = Robolectric.buildActivity(EditorActivity2::class.java, launchIntent(null)).create()
        // Only create has run; without settings, asking for the state handler throws a
        // RuntimeException.
        assertThrows(RuntimeException::class.java) { controller.get().getStateHandler() }
    }
}
