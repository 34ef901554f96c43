/*
 * Drives the photo editor under Robolectric to check the text options panel. The helper opens the
 * editor on a black 40x30 photo, types "Hi" in the text tool and accepts it, which leaves the new
 * text selected with its options open. The tests then work the panels through item clicks, taps on
 * the image and accept clicks, letting the main looper run after each step. They assert which
 * panel is current and what the text layer's style holds. The export is checked by reading pixels
 * at the photo's centre (20, 15) and at a corner.
 */
package ly.img.android.pesdk.ui.panels

import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.glview.GlPreviewView
import app.state.events.SettingsList
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.adapters
import ly.img.android.pesdk.awaitEditorResult
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.openPhotoEditor
import ly.img.android.pesdk.pngFile
import ly.img.android.pesdk.tapImage
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.BaseColorItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import ly.img.android.pesdk.ui.panels.item.TextColorOption
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.sdk.config.ConfigLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import permission.PermissionRequest

@RunWith(RobolectricTestRunner::class)
class TextOptionToolPanelTest {

    @Test
    fun aTapBesideTheSelectedTextClosesItsOptions() {
        // openOnANewText returns with the new text selected and its options panel current, which
        // the next line asserts.
        val activity = openOnANewText()
        val menu = activity.getStateHandler().getStateModel(UiStateMenu::class.java)
        assertTrue(menu.currentPanel is TextOptionToolPanel)
        // Its colours, opened from them, close with them.
        adapters(activity.window.decorView).single { list -> list.data.any { it is TextColorOption } }
            .let { it.performItemClick(it.data.single { option -> option is TextColorOption && option.id == 4 }) }
        // The colours panel is current only once the main looper has run the work the click
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(menu.currentPanel is TextBackgroundColorToolPanel)
        // Point (2, 2) is near the corner of the 40x30 photo, away from the text box around the
        // centre, so the tap hits no layer.
        tapImage(activity, 2f, 2f)
        // Losing the active layer closes both the colours panel and the options under it, not just
        // the top one.
        assertEquals(null, activity.getStateHandler().getStateModel(LayerListSettings::class.java).activeLayer)
        assertTrue(menu.currentPanel is MenuToolPanel)
    }

    /** The photo editor on a black 40x30 photo with a text "Hi" typed and accepted. */
    private fun openOnANewText(): PhotoEditorActivity {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        // The photo editor as JavaScript opens it, on a black 40x30 photo; the host offers the text
        // tool (the licence stand-in drops it from the configuration).
        val settings = SettingsList(EditorType.PESDK)
        ConfigLoader.readConfiguration(emptyMap()).applyOn(settings)
        settings.getSettingsModel(LoadSettings::class.java).source =
            Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 40, 30, Color.BLACK))
        settings.getSettingsModel(UiConfigMainMenu::class.java).toolList.add(ToolItem(
            R.string.pesdk_text_title_name, "imgly_tool_text", ImageSource.create(R.drawable.imgly_icon_tool_text)))
        val activity = openPhotoEditor(settings, visible = true)
        shadowOf(Looper.getMainLooper()).idle()
        val stateHandler = activity.getStateHandler()
        val menu = stateHandler.getStateModel(UiStateMenu::class.java)
        val accept = activity.findViewById<View>(R.id.imglyTitleBarAccept)!!
        // Advances the main looper's clock by one second, running tasks posted with delays up to
        // then as well as those already due.
        fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // A text is typed and accepted: the new text is selected, and its options open.
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        // This assumes the text tool is the list's first item; a different first item would open
        // another panel and break the cast below.
        tools.performItemClick(tools.data[0])
        idle()
        (menu.currentPanel as TextToolPanel).inputField.setText("Hi")
        accept.performClick()
        idle()
        return activity
    }

    @Test
    fun aTextSelectedOnTheImageOpensItsOptionsWhoseColourChangesTheUndoTakesBackAndTheExportShows() {
        val app = RuntimeEnvironment.getApplication()
        val activity = openOnANewText()
        val stateHandler = activity.getStateHandler()
        val menu = stateHandler.getStateModel(UiStateMenu::class.java)
        val accept = activity.findViewById<View>(R.id.imglyTitleBarAccept)!!
        fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // single() fails unless exactly one layer exists; the reference is kept so the style can
        // be read after the colour changes and the undo.
        val text = stateHandler.getStateModel(LayerListSettings::class.java).layerSettingsList.single() as TextLayerSettings
        assertTrue(menu.currentPanel is TextOptionToolPanel)

        // Accepted, the options close; a tap on the text on the image selects it and opens them again.
        accept.performClick()
        // Accept closes the options and returns to the main menu; it does not remove the text.
        idle()
        assertTrue(menu.currentPanel is MenuToolPanel)
        // Tap at the photo's centre, where the text stands, selects it again.
        tapImage(activity, 20f, 15f)
        assertTrue(menu.currentPanel is TextOptionToolPanel)

        // Its colour option sets the box behind the text: red, then blue; the options' undo takes
        // the blue back.
        fun colour(colour: Int) {
            // Finds the one option list holding text colour options; the option with id 4 must
            // open the background colour panel, or the cast below fails.
            adapters(activity.window.decorView).single { list -> list.data.any { it is TextColorOption } }
                .let { it.performItemClick(it.data.single { option -> option is TextColorOption && option.id == 4 }) }
            idle()
            val colours = menu.currentPanel as TextBackgroundColorToolPanel
            // first throws if no colour item in the palette has exactly this value.
            colours.listAdapter!!.performItemClick(colours.getColorList().first { (it as BaseColorItem).getColor().colorValue == colour })
            // Accept closes the colours and returns to the options, so the next call finds the
            // option list again.
            accept.performClick()
            idle()
        }
        val red = 0xffE75050.toInt()
        colour(red)
        // After this second call the background holds blue.
        colour(0xff66ccff.toInt())
        // The quick option with id 11 is expected exactly once among the visible lists; the check
        // below shows it restores the colour from before the last change.
        val quickOptions = adapters(activity.window.decorView).single { list -> list.data.any { it is QuickOptionItem3 && it.id == 11 } }
        quickOptions.performItemClick(quickOptions.data.single { it is QuickOptionItem3 && it.id == 11 })
        idle()
        // Only the blue step is taken back: red, set first, remains.
        assertEquals(red, text.style.backgroundColor)

        // The editor's accept exports the photo with the text's red box where the text stands.
        accept.performClick()
        idle()
        // Permissions are granted before the second accept, which starts the export.
        shadowOf(app).grantPermissions(*PermissionRequest.REQUIRED_PERMISSIONS)
        accept.performClick()
        // awaitEditorResult blocks until the editor reports its result; the exported file is
        // decoded from the result URI's path.
        val image = BitmapFactory.decodeFile(awaitEditorResult(activity).resultUri!!.path!!)
        assertEquals(red, image.getPixel(20, 15))
        assertEquals(Color.BLACK, image.getPixel(1, 1))
    }
}
