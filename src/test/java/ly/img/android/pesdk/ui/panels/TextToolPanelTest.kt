package ly.img.android.pesdk.ui.panels

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.text.Layout
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.state.events.SettingsList
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.adapters
import ly.img.android.pesdk.awaitEditorResult
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.layer.TextLayer
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.openPhotoEditor
import ly.img.android.pesdk.pngFile
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.BaseColorItem
import ly.img.android.pesdk.ui.panels.item.TextAlignOption
import ly.img.android.pesdk.ui.panels.item.TextColorOption
import ly.img.android.pesdk.ui.panels.item.ToolItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import permission.PermissionRequest

@RunWith(RobolectricTestRunner::class)
class TextToolPanelTest {

    /** A black 40x30 photo in the editor, whose host offers the text tool; the tool is opened. */
    private fun openTheTextTool(): PhotoEditorActivity {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        val settings = SettingsList(EditorType.PESDK)
        settings.getSettingsModel(LoadSettings::class.java).source =
            Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 40, 30, Color.BLACK))
        settings.getSettingsModel(UiConfigMainMenu::class.java).toolList.add(ToolItem(
            R.string.pesdk_text_title_name, "imgly_tool_text", ImageSource.create(R.drawable.imgly_icon_tool_text)))
        val activity = openPhotoEditor(settings, visible = true)
        shadowOf(Looper.getMainLooper()).idle()
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        tools.performItemClick(tools.data[0])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity
    }

    @Test
    fun aTypedTextBecomesALayerThatTheExportDrawsInTheColourAndAlignmentItsOptionsSetAndADoubleTapEdits() {
        val activity = openTheTextTool()
        val stateHandler = activity.getStateHandler()
        val menu = stateHandler.getStateModel(UiStateMenu::class.java)
        val accept = activity.findViewById<View>(R.id.imglyTitleBarAccept)!!
        fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The tool opens its text field; the text is typed and accepted.
        (menu.currentPanel as TextToolPanel).inputField.setText("  Hello\nworld ")
        accept.performClick()
        idle()

        // A text layer with the text, in the text config's default style.
        val layer = stateHandler.getStateModel(LayerListSettings::class.java).layerSettingsList.single() as TextLayerSettings
        assertEquals("Hello\nworld", layer.text)
        assertEquals(TextLayerSettings.Style(Color.WHITE, Color.TRANSPARENT, Paint.Align.CENTER), layer.style)

        // The new text is selected, so its options are open: the alignment option turns it to the
        // right, the background colour option opens the colours, and red is chosen.
        assertTrue(menu.currentPanel is TextOptionToolPanel)
        val options = adapters(activity.window.decorView).single { list -> list.data.any { it is TextAlignOption } }
        options.performItemClick(options.data.single { it is TextAlignOption })
        assertEquals(Paint.Align.RIGHT, layer.style.align)
        options.performItemClick(options.data.single { it is TextColorOption && it.id == 4 })
        idle()
        val colors = menu.currentPanel as TextBackgroundColorToolPanel
        colors.listAdapter!!.performItemClick(colors.getColorList().first { (it as BaseColorItem).getColor().colorValue == 0xffE75050.toInt() })
        assertEquals(0xffE75050.toInt(), layer.style.backgroundColor)
        accept.performClick()
        idle()

        // A double tap on the image, as the preview raises it, edits the text in the text tool.
        stateHandler.getStateModel(EditorShowState::class.java).dispatchEvent("EditorShowState.LAYER_DOUBLE_TAPPED", false)
        idle()
        val editor = menu.currentPanel as TextToolPanel
        assertEquals("Hello\nworld", editor.inputField.text.toString())
        editor.inputField.setText("Hi")
        accept.performClick()
        idle()
        assertEquals("Hi", (stateHandler.getStateModel(LayerListSettings::class.java).layerSettingsList.single() as TextLayerSettings).text)
        assertTrue(menu.currentPanel is TextOptionToolPanel)
        accept.performClick()
        idle()

        // The editor's accept exports the photo; its render draws the text's box in red where the
        // text stands, the photo stays black beside it, and the lines are laid out to the right.
        shadowOf(activity.application).grantPermissions(*PermissionRequest.REQUIRED_PERMISSIONS)
        accept.performClick()
        val result = awaitEditorResult(activity)
        val image = BitmapFactory.decodeFile(result.resultUri!!.path!!)
        assertEquals(0xffE75050.toInt(), image.getPixel(20, 15))
        assertEquals(Color.BLACK, image.getPixel(1, 1))
        val drawn = layer.getLayer() as TextLayer
        assertTrue(drawn.textureReady)
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, drawn.createLayout().alignment)
    }

    @Test
    fun theEnterKeyBreaksTheLineAndTheTextToolStaysOpen() {
        val menu = openTheTextTool().getStateHandler().getStateModel(UiStateMenu::class.java)
        val editor = menu.currentPanel as TextToolPanel

        // Enter, pressed and released after the typed text, starts a new line in the text field.
        editor.inputField.setText("Hello")
        editor.inputField.setSelection(5)
        editor.inputField.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        editor.inputField.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertSame(editor, menu.currentPanel)
        assertEquals("Hello\n", editor.inputField.text.toString())
    }
}
