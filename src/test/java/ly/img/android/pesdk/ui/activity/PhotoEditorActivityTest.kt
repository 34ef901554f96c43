/*
 * Opens the photo editor under Robolectric with settings lists built in each test, then drives it
 * through the state handler, the main menu's lists, the title bar and back presses. Several tests
 * work on source PNGs written into the cache directory, and check the resulting state models or
 * the result the activity finishes with. The export tests grant the required permissions before
 * accept and wait on awaitEditorResult. The configuration tests go through ConfigLoader, whose
 * applied settings decide between exporting and handing the source back. Each test idles the main
 * looper after an action, so that posted UI work has run before anything is checked.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.net.Uri
import android.graphics.Bitmap
import app.asset.StickerAsset
import java.io.File
import ly.img.android.pesdk.awaitEditorResult
import ly.img.android.pesdk.awaitSourceInfo
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.imageSize
import ly.img.android.pesdk.pngFile
import ly.img.android.sdk.config.ConfigLoader
import permission.PermissionRequest
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.state.events.SettingsList
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ui.state.OutputMode
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel
import ly.img.android.pesdk.ui.panels.MenuToolPanel
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import ly.img.android.pesdk.ui.widgets.AlertWidget
import ly.img.android.pesdk.ui.panels.item.ToolItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ly.img.android.pesdk.openPhotoEditor

/** The photo editor's screen: its main menu lists the configured tools and opens their panels. */
@RunWith(RobolectricTestRunner::class)
class PhotoEditorActivityTest {

    /**
     * Sets the application context and opens the editor with openPhotoEditor's default visibility.
     */
    private fun editor(settings: SettingsList): PhotoEditorActivity {
        AppContext.context = RuntimeEnvironment.getApplication()
        return openPhotoEditor(settings)
    }

    @Test
    fun theEditorReadsItsSourcesInfoByItselfOnceItOpensAndAgainForANewSource() {
        val cache = RuntimeEnvironment.getApplication().cacheDir
        val settings = SettingsList(EditorType.PESDK)
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.fromFile(pngFile(File(cache, "source.png"), 40, 30))
        val stateHandler = editor(settings).getStateHandler()
        val loadState = stateHandler.getStateModel(LoadState::class.java)
        // The 40x30 PNG is read as a photo-editor image as soon as the editor opens, without any
        // call from the test.
        assertEquals(LoadState.SourceState.PESDK_IMAGE, loadState.sourceState)
        assertEquals(listOf(40, 30), loadState.getSourceSize().let { listOf(it.width, it.height) })

        // Changing the source on the live LoadSettings makes the editor read the new file;
        // awaitSourceInfo waits for that, after which the size reads 20x10.
        stateHandler.getStateModel(LoadSettings::class.java).source = Uri.fromFile(pngFile(File(cache, "other.png"), 20, 10))
        awaitSourceInfo()
        assertEquals(listOf(20, 10), loadState.getSourceSize().let { listOf(it.width, it.height) })
    }

    @Test
    fun theMainMenuOpensTheClickedToolAndBackLeavesItThenClosesTheEditor() {
        val settings = SettingsList(EditorType.PESDK)
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.parse("file:///photo.jpg")
        // Only the tool's id is checked, so a stock drawable serves as its icon.
        val adjustment = ToolItem(R.string.pesdk_adjustments_button_brightnessTool, "imgly_tool_adjustment",
            ImageSource.create(R.drawable.imgly_broken_or_missing_file))
        settings.getSettingsModel(UiConfigMainMenu::class.java).toolList.add(adjustment)
        val activity = editor(settings)
        shadowOf(Looper.getMainLooper()).idle()

        val menu = activity.getStateHandler().getStateModel(UiStateMenu::class.java)
        val menuPanel = menu.currentPanel as MenuToolPanel
        assertTrue(menuPanel.isAttached)
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        // The added tool is expected to be the main menu's only entry.
        assertEquals(listOf("imgly_tool_adjustment"), tools.data.map { (it as ToolItem).id })

        // Clicking the adapter's first item opens its tool as the current panel.
        tools.performItemClick(tools.data[0])
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(menu.currentPanel is AdjustmentToolPanel)
        assertTrue(menu.currentPanel.isAttached)

        // Back in a tool cancels it, back at the main menu with nothing changed closes the editor.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(menu.currentPanel is MenuToolPanel)
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Leaving with nothing changed finishes the activity with RESULT_CANCELED rather than
        // asking first.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun theTitleBarsCancelLeavesTheOpenTool() {
        val settings = SettingsList(EditorType.PESDK)
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.parse("file:///photo.jpg")
        settings.getSettingsModel(UiConfigMainMenu::class.java).toolList.add(ToolItem(
            R.string.pesdk_adjustments_button_brightnessTool, "imgly_tool_adjustment",
            ImageSource.create(R.drawable.imgly_broken_or_missing_file)))
        val activity = editor(settings)
        shadowOf(Looper.getMainLooper()).idle()
        val menu = activity.getStateHandler().getStateModel(UiStateMenu::class.java)
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        tools.performItemClick(tools.data[0])
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(menu.currentPanel is AdjustmentToolPanel)

        activity.findViewById<View>(R.id.imglyTitleBarCancel)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(menu.currentPanel is MenuToolPanel)
        // Unlike back at the main menu, cancel in a tool only returns to the menu and leaves the
        // editor open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theTitleBarsAcceptAtTheMainMenuWithNothingChangedHandsTheSourceBackWithoutAnExport() {
        val settings = SettingsList(EditorType.PESDK)
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.parse("file:///photo.jpg")
        // With EXPORT_IF_NECESSARY and no edits, accept should hand the source back without
        // exporting.
        settings.getSettingsModel(SaveSettings::class.java).outputMode = OutputMode.EXPORT_IF_NECESSARY
        val activity = editor(settings)
        shadowOf(Looper.getMainLooper()).idle()

        // The title bar's accept at the main menu saves.
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        // Real time passes between idles, so work that is not driven by the main looper can
        // finish; the wait stops when the activity finishes or after 30 s.
        val deadline = System.currentTimeMillis() + 30000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertTrue(activity.isFinishing)
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val answer = EditorSDKResult(result.resultIntent)
        assertEquals(EditorSDKResult.Status.DONE_WITHOUT_EXPORT, answer.status)
        // The result carries the unchanged input URI as its source.
        assertEquals(Uri.parse("file:///photo.jpg"), answer.sourceUri)
    }

    @Test
    fun underTheConfigurationsExportIfNecessaryAnAddedLayerIsAChangeThatExports() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        val settings = SettingsList(EditorType.PESDK)
        ConfigLoader.readConfiguration(emptyMap()).applyOn(settings)
        val source = Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 40, 30))
        settings.getSettingsModel(LoadSettings::class.java).source = source
        val activity = openPhotoEditor(settings, visible = true)
        shadowOf(Looper.getMainLooper()).idle()
        val stateHandler = activity.getStateHandler()
        val saveState = stateHandler.getStateModel(EditorSaveState::class.java)
        assertEquals(OutputMode.EXPORT_IF_NECESSARY, stateHandler.getStateModel(SaveSettings::class.java).outputMode)
        // Straight after opening, the editor counts no changed settings.
        assertFalse(saveState.hasChangedSettings(false))

        // The sticker's 8x8 bitmap is made through the state handler and is only added to the
        // editor by addLayer.
        val sticker = stateHandler.createSettingsModel(ImageStickerLayerSettings::class.java,
            StickerAsset("red", ImageSource.create(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), 1))
        stateHandler.getStateModel(LayerListSettings::class.java).addLayer(sticker)
        // Adding the layer alone is enough for the editor to count a change.
        assertTrue(saveState.hasChangedSettings(false))

        shadowOf(app).grantPermissions(*PermissionRequest.REQUIRED_PERMISSIONS)
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        val answer = awaitEditorResult(activity)
        assertEquals(EditorSDKResult.Status.EXPORT_DONE, answer.status)
        // The sticker is drawn onto the image, so the export keeps the source's 40x30 size.
        assertEquals(listOf(40, 30), imageSize(answer.resultUri!!.path!!))
    }

    @Test
    fun aConfiguredFilenameWithoutSchemeExportsIntoTheGalleryAndTheResultNamesTheEntry() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        val settings = SettingsList(EditorType.PESDK)
        // The filename has no scheme, so it names a gallery entry; force asks for an export even
        // without edits.
        ConfigLoader.readConfiguration(mapOf("export" to mapOf("filename" to "Album/edited", "force" to true)))
            .applyOn(settings)
        settings.getSettingsModel(LoadSettings::class.java).source =
            Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 40, 30))
        val activity = openPhotoEditor(settings, visible = true)
        shadowOf(Looper.getMainLooper()).idle()

        shadowOf(app).grantPermissions(*PermissionRequest.REQUIRED_PERMISSIONS)
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        val answer = awaitEditorResult(activity)
        assertEquals(EditorSDKResult.Status.EXPORT_DONE, answer.status)
        // The shadow content resolver records each insert, and exactly one into the external
        // images collection is expected.
        val inserts = shadowOf(app.contentResolver).insertStatements
        assertEquals(listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI), inserts.map { it.uri })
        val entry = inserts[0].contentValues
        // From "Album/edited", the last part becomes the entry's name with the PNG extension, and
        // the folder part goes under Pictures.
        assertEquals("edited.png", entry.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals("Pictures/Album", entry.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        // The result URI is one entry below the images collection, so cutting off its last segment
        // leaves the collection's URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
            answer.resultUri.toString().substringBeforeLast('/'))
    }

    @Test
    fun theMainMenusQuickOptionsToggleUndoAndRedoAndAChangeMakesClosingAsk() {
        val settings = SettingsList(EditorType.PESDK)
        // A photo that loads: closing an editor on a broken source asks nothing.
        settings.getSettingsModel(LoadSettings::class.java).source =
            Uri.fromFile(pngFile(File(RuntimeEnvironment.getApplication().cacheDir, "source.png"), 40, 30))
        settings.getSettingsModel(UiConfigMainMenu::class.java).quickOptionsList.addAll(listOf(
            QuickOptionItem3(0, R.drawable.imgly_broken_or_missing_file),
            QuickOptionItem3(1, R.drawable.imgly_broken_or_missing_file),
            QuickOptionItem3(4, R.drawable.imgly_broken_or_missing_file)))
        val activity = editor(settings)
        shadowOf(Looper.getMainLooper()).idle()
        val removal = activity.getStateHandler().getStateModel(BackgroundRemovalSettings::class.java)
        val options = activity.findViewById<RecyclerView>(R.id.quickOptionList)!!.adapter as ItemAdapter
        val (undo, redo, removeBackground) = options.data.map { it as QuickOptionItem3 }
        // Before any edit there is nothing to undo, and the background removal is off.
        assertFalse(undo.enabled || removeBackground.enabled)

        // Each tap shows what is on: the removal and the step that can be undone, then neither.
        options.performItemClick(removeBackground)
        assertTrue(removal.isEnabled && undo.enabled && removeBackground.enabled)
        options.performItemClick(undo)
        assertFalse(removal.isEnabled || undo.enabled || removeBackground.enabled)
        options.performItemClick(redo)
        assertTrue(removal.isEnabled)

        // With a change to undo, closing asks first: back closes the question, its confirm the editor.
        activity.onBackPressed()
        // The first back press puts up the confirm-cancel dialog.
        shadowOf(Looper.getMainLooper()).idle()
        val question = activity.findViewById<AlertWidget>(R.id.confirmCancelDialogId)!!
        activity.onBackPressed()
        // A second back press only removes the dialog, so the editor stays open.
        assertFalse(activity.isFinishing || question.parent != null)
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is looked up again because the one removed above is detached; its confirm
        // with a null view closes the editor.
        activity.findViewById<AlertWidget>(R.id.confirmCancelDialogId)!!.confirmListener.onClick(null)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
