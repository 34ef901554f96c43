/*
 * Drives RNPhotoEditorSDKModule as React Native would, on a React context with a host activity,
 * and builds the started PhotoEditorActivity with Robolectric from the captured intent. The first
 * test closes the loop: it feeds the editor's result back through onActivityResult and checks what
 * the promise received. The other tests use the presentPhotoEditor helper and then inspect state
 * models or tap the main menu's quick options. The main looper is idled after each action, so
 * posted work finishes before the assertions run.
 */
package ly.img.react_native.pesdk

import android.app.Activity
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.misavia.learning.R
import java.io.File
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings
import ly.img.android.pesdk.pngFile
import ly.img.android.pesdk.presentPhotoEditor
import ly.img.android.pesdk.reactContextOnAHostScreen
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.ui.panels.item.SpacerItem
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.PromiseImpl
import ly.img.android.pesdk.awaitSourceInfo
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.panels.item.DisabledQuickOptionItem
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.state.ExportFormat

/** The photo editor opened from JavaScript, through the React Native module, and its answer. */
@RunWith(RobolectricTestRunner::class)
class RNPhotoEditorSDKModuleTest {

    @Test
    fun presentOpensThePhotoEditorOnTheImageAndACancelResolvesNull() {
        val (context, host) = reactContextOnAHostScreen()

        // resolve appends its first argument and reject appends its second argument prefixed with
        // rejected, so a rejection would show up in the list as a string.
        val answers = ArrayList<Any?>()
        (context.getNativeModule("RNPhotoEditorSDK") as RNPhotoEditorSDKModule)
            .present("file:///photo.jpg", null, PromiseImpl({ answers += it[0] }, { answers += "rejected " + it[1] }))
        // present starts the editor for a result on the host; the request code read here is handed
        // back below.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(PhotoEditorActivity::class.java.name, started.intent.component!!.className)

        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, started.intent).setup().get()
        // Waits for the editor to load its source before LoadSettings is read.
        awaitSourceInfo()
        assertEquals(Uri.parse("file:///photo.jpg"), editor.getStateHandler().getStateModel(LoadSettings::class.java).source)
        editor.cancelEditing()
        // Lets the work posted by the cancel run, so the shadow holds the result code and intent.
        shadowOf(Looper.getMainLooper()).idle()
        val result = shadowOf(editor)
        // The result goes back through the React context, as the platform would deliver it, before
        // the answers list is checked.
        context.onActivityResult(host, started.requestCode, result.resultCode, result.resultIntent)
        assertEquals(Activity.RESULT_CANCELED, result.resultCode)
        // A cancel resolves exactly once, with null, and nothing is rejected.
        assertEquals(listOf<Any?>(null), answers)
    }

    @Test
    fun presentAppliesTheConfigurationOnTheEditorsSettings() {
        // JS: {mainCanvasActions: ["undo", "redo"], forceCrop: true, export: {image: {format: "image/png"}}}
        val configuration = Arguments.createMap().apply {
            // Built with the React bridge's Arguments, so the module receives the same map types
            // it gets from JavaScript.
            putArray("mainCanvasActions", Arguments.createArray().apply { pushString("undo"); pushString("redo") })
            putBoolean("forceCrop", true)
            putMap("export", Arguments.createMap().apply {
                putMap("image", Arguments.createMap().apply { putString("format", "image/png") })
            })
        }
        val state = presentPhotoEditor("file:///photo.jpg", configuration).getStateHandler()

        assertEquals(ExportFormat.IMAGE_PNG, state.getStateModel(PhotoEditorSaveSettings::class.java).exportFormat)
        // forceCrop is expected to set aspectMode to 3.
        assertEquals(3, state.getStateModel(UiConfigAspect::class.java).aspectMode)
        // undo and redo are expected as DisabledQuickOptionItem entries with ids 0 and 1.
        assertEquals(listOf(0, 1), state.getStateModel(UiConfigMainMenu::class.java).quickOptionsList
            .filterIsInstance<DisabledQuickOptionItem>().map { it.id })
    }

    @Test
    fun theConfiguredUndoAndRedoAreButtonsOnTheMainMenuThatATapPresses() {
        // A 6 by 4 PNG written to the cache directory gives the editor a file source it can load.
        val image = pngFile(File(RuntimeEnvironment.getApplication().cacheDir, "mine.png"), 6, 4)

        // JS: {mainCanvasActions: ["removebackground", "undo", "redo"]}
        val configuration = Arguments.createMap().apply {
            putArray("mainCanvasActions", Arguments.createArray().apply {
                pushString("removebackground"); pushString("undo"); pushString("redo")
            })
        }
        val editor = presentPhotoEditor(Uri.fromFile(image).toString(), configuration)
        val removal = editor.getStateHandler().getStateModel(BackgroundRemovalSettings::class.java)

        // Each quick option is a button on the main menu; a tap on it presses it.
        val quickOptions = editor.findViewById<RecyclerView>(R.id.quickOptionList)!!
        fun tap(id: Int) {
            val items = (quickOptions.adapter as ItemAdapter).data
            // Finds the adapter position by id and skips spacer items, which are not BaseOption; a
            // view holder exists only for a laid-out row, so the !! fails for an id that isn't
            // shown.
            quickOptions.findViewHolderForAdapterPosition(items.indexOfFirst { it !is SpacerItem && (it as BaseOption).id == id })!!
                .itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Id 4 is the removebackground action: the first tap turns removal on, undo (0) turns it
        // off and redo (1) turns it back on.
        tap(4)
        assertTrue(removal.isEnabled)
        tap(0)
        assertFalse(removal.isEnabled)
        tap(1)
        assertTrue(removal.isEnabled)
    }
}
