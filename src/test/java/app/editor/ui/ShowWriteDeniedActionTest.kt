/*
 * Checks that a gallery save the media store cannot take leads to a permission popup whose agree
 * button opens this app's page in the system settings. RefusingMediaStore is put in place of the
 * media store before the photo editor opens, so the save has nowhere to write. The test then
 * presses accept, waits for the popup that comes back from the worker, and presses agree. It ends
 * by checking the started intent and that the editor stays open.
 */
package app.editor.ui

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.state.events.SettingsList
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.openPhotoEditor
import ly.img.android.pesdk.pngFile
import ly.img.android.sdk.config.ConfigLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.state.OutputMode
import ui.state.OutputType

/**
 * The photo editor's save to the gallery when the media store gives no place to write: the editor
 * asks to go to the settings, and a yes opens this app's details page there.
 */
@RunWith(RobolectricTestRunner::class)
class ShowWriteDeniedActionTest {

    /** A media store that refuses every new entry. */
    class RefusingMediaStore : ContentProvider() {
        override fun onCreate() = true
        /**
         * A null from insert is how a refused insert reaches ContentResolver callers, so the save
         * gets no uri to write to; the other members return null or zero and do nothing.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    @Test
    fun aRefusedGallerySaveOffersTheSettingsAndYesOpensThisAppsPage() {
        val app = RuntimeEnvironment.getApplication()
        // Set before the editor is built, so code that reaches the app through AppContext gets
        // this test's application.
        AppContext.context = app
        // Registered under the media store's authority, so every resolver call for media store
        // uris lands in RefusingMediaStore.
        Robolectric.setupContentProvider(RefusingMediaStore::class.java, MediaStore.AUTHORITY)
        val settings = SettingsList(EditorType.PESDK)
        ConfigLoader.readConfiguration(emptyMap()).applyOn(settings)
        // An 8 by 8 PNG written to the cache directory gives the editor a real file to load.
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 8, 8))
        settings.getSettingsModel(SaveSettings::class.java).apply {
            outputMode = OutputMode.EXPORT_ALWAYS
            outputTypeValue = OutputType.GALLERY_URI
        }
        // Running the main looper's pending work lets the editor lay out its views before the
        // accept button is looked up.
        val activity = openPhotoEditor(settings, visible = true)
        shadowOf(Looper.getMainLooper()).idle()

        // The save runs on a worker; the popup comes back on the main thread.
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        // Polls for up to 30 s: each turn sleeps 10 ms of real time for the worker, then moves the
        // main looper on 10 ms so the popup can be posted.
        val deadline = System.currentTimeMillis() + 30_000
        while (activity.findViewById<View>(R.id.confirmCancelDialogId) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }

        val popup = activity.findViewById<View>(R.id.confirmCancelDialogId)!!
        assertEquals("Permission needed", popup.findViewById<TextView>(R.id.titleText)!!.text.toString())
        popup.findViewById<View>(R.id.agreeButton)!!.performClick()
        // nextStartedActivity returns the intent the agree button started.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals(Uri.fromParts("package", app.packageName, null), started.data)
        assertFalse(activity.isFinishing)
    }
}
