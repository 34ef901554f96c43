/*
 * Opens the photo editor on a 6x4 PNG, sets a crop and a quarter turn straight on the state
 * handler's TransformSettings, and presses accept at the main menu. It then waits for the editor's
 * result and checks that the export reflects both edits.
 */
package ly.img.android.pesdk.backend.views

import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.view.View
import app.state.events.SettingsList
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import java.io.File
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.awaitEditorResult
import ly.img.android.pesdk.imageSize
import ly.img.android.pesdk.openPhotoEditor
import ly.img.android.pesdk.pngFile
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import permission.PermissionRequest

/** The editor's save: the preview renders the export stack, and the exported image shows the edit. */
@RunWith(RobolectricTestRunner::class)
class EditorPreviewExportTest {

    @Test
    fun acceptAtTheMainMenuExportsTheCropAndTurnSetThroughTheStateHandler() {
        val app = RuntimeEnvironment.getApplication()
        // The application context is set before the settings list and the editor are made, as in
        // the other editor tests.
        AppContext.context = app
        val settings = SettingsList(EditorType.PESDK)
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 6, 4))
        val activity = openPhotoEditor(settings, visible = true)
        // Runs the editor's queued start-up work, so the state handler and its models exist when
        // they are read below.
        shadowOf(Looper.getMainLooper()).idle()

        val stateHandler = activity.getStateHandler()
        val transform = stateHandler.getStateModel(TransformSettings::class.java)
        // The crop is given in source pixels: the top-left 3x2 of the 6x4 image.
        transform.setCropRect(RectF(0f, 0f, 3f, 2f))
        // A quarter turn stands the 3x2 crop up.
        transform.orientation = 90
        // The user allows the notifications that the export asks for.
        shadowOf(app).grantPermissions(*PermissionRequest.REQUIRED_PERMISSIONS)
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        val answer = awaitEditorResult(activity)
        assertEquals(EditorSDKResult.Status.EXPORT_DONE, answer.status)
        // A 3x2 crop turned by 90 degrees is 2 wide and 3 high, and imageSize lists width before
        // height, so the result is [2, 3].
        assertEquals(listOf(2, 3), imageSize(answer.resultUri!!.path!!))
    }
}
