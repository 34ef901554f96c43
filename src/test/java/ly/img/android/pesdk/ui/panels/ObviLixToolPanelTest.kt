package ly.img.android.pesdk.ui.panels

import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.asset.FontAsset
import app.text.design.SimpleTextLayer
import com.facebook.react.bridge.Arguments
import com.misavia.learning.R
import core.AppContext
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.adapters
import ly.img.android.pesdk.awaitEditorResult
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.layer.ObviLixStickerLayer
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings
import ly.img.android.pesdk.imageSize
import ly.img.android.pesdk.pngFile
import ly.img.android.pesdk.presentPhotoEditor
import ly.img.android.pesdk.tapImage
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ObviLixColorItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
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
class ObviLixToolPanelTest {

    private val app = RuntimeEnvironment.getApplication()
    private val font = FontAsset(Uri.fromFile(File(app.cacheDir, "campton.otf")), "imgly_font_campton_bold")

    /**
     * The editor that JavaScript opens on a blank 40x30 photo with a configuration of its own, with
     * a text design typed and accepted in its tool, and the design's font as a configuration adds
     * it: a font file under the design's font id.
     */
    private fun typeATextDesign(): PhotoEditorActivity {
        val (activity, panel) = openTheTextDesignTool()
        activity.getStateHandler().getStateModel(AssetConfig::class.java).addAsset(font)
        panel.inputField.setText("  Hello\nworld ")
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity
    }

    private fun openTheTextDesignTool(): Pair<PhotoEditorActivity, ObviLixToolPanel> {
        AppContext.context = app
        // JS: present(image, {tools: ["sticker", "text", "obvilix"]}); behind the licence, which drops
        // the tools, the text design tool's button is on the main menu.
        val configuration = Arguments.createMap().apply {
            putArray("tools", Arguments.createArray().apply { pushString("sticker"); pushString("text"); pushString("obvilix") })
        }
        val activity = presentPhotoEditor(Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 40, 30)).toString(), configuration) {
            it.getSettingsModel(UiConfigMainMenu::class.java).toolList.add(ToolItem(
                R.string.pesdk_obviLix_title_name, "imgly_tool_text_design", ImageSource.create(R.drawable.imgly_icon_tool_text_design)))
        }
        shadowOf(Looper.getMainLooper()).idle()

        // The tool opens its text field; the text is typed and accepted.
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        tools.performItemClick(tools.data[0])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val menu = activity.getStateHandler().getStateModel(UiStateMenu::class.java)
        return activity to menu.currentPanel as ObviLixToolPanel
    }

    @Test
    fun theKeyboardsActionClosesTheTextDesignToolWhileItsEnterTypesALineBreak() {
        val (activity, panel) = openTheTextDesignTool()
        val menu = activity.getStateHandler().getStateModel(UiStateMenu::class.java)
        panel.inputField.setText("Hello")
        panel.inputField.setSelection(5)
        panel.inputField.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        panel.inputField.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        assertEquals("Hello\n", panel.inputField.text.toString())
        assertTrue(menu.currentPanel === panel)

        panel.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(menu.currentPanel !is ObviLixToolPanel)
    }

    @Test
    fun aTextTypedInTheTextDesignToolBecomesALayerThatTheExportDraws() {
        val activity = typeATextDesign()
        val stateHandler = activity.getStateHandler()

        // A text design layer with the text, in the design and colour the tool starts on.
        val layer = stateHandler.getStateModel(LayerListSettings::class.java).layerSettingsList.single() as ObviLixLayerSettings
        assertEquals("Hello\nworld", layer.text)
        assertEquals("imgly_text_design_rotated", layer.obviLix.id)
        assertEquals(-1, layer.color)

        // The new design is selected, so its options are open: the first accept closes them.
        val menu = stateHandler.getStateModel(UiStateMenu::class.java)
        assertTrue(menu.currentPanel is ObviLixOptionToolPanel)
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The editor's accept exports the photo; its render lays the text out and draws it: the
        // layer's texture takes the layout's aspect (title bar, two rows, footer bar), the rows
        // in the design's font.
        shadowOf(app).grantPermissions(*PermissionRequest.REQUIRED_PERMISSIONS)
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        val result = awaitEditorResult(activity)
        assertEquals(listOf(40, 30), imageSize(result.resultUri!!.path!!))
        val drawn = layer.getLayer() as ObviLixStickerLayer
        assertTrue(drawn.textureReady)
        assertEquals(4, drawn.textLayoutHelper.layout!!.rows.size)
        assertSame(font.loadTypeface(), (drawn.textLayoutHelper.layout!!.rows[1] as SimpleTextLayer).settings.typeface)
        val aspect = drawn.textLayoutHelper.getAspect()
        assertEquals(aspect, drawn.textureWidth.toFloat() / drawn.textureHeight, aspect * 0.05f)
        assertEquals(aspect.toDouble(), layer.lastAspect, 1e-6)
    }

    @Test
    fun aTextDesignTappedOnTheImageOpensItsOptionsAndFromThemItsColourPanel() {
        val activity = typeATextDesign()
        val stateHandler = activity.getStateHandler()
        val menu = stateHandler.getStateModel(UiStateMenu::class.java)
        val layer = stateHandler.getStateModel(LayerListSettings::class.java).layerSettingsList.single() as ObviLixLayerSettings
        val accept = activity.findViewById<View>(R.id.imglyTitleBarAccept)!!
        fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // Accepted, the options close; a tap on the design on the image selects it and opens them again.
        accept.performClick()
        idle()
        assertTrue(menu.currentPanel is MenuToolPanel)
        tapImage(activity, 20f, 15f)
        assertTrue(menu.currentPanel is ObviLixOptionToolPanel)

        // Its colour option opens the colour panel, whose red colours the design; back in the
        // options, the colour option shows it.
        val options = adapters(activity.window.decorView).single { list -> list.data.any { it is ObviLixColorItem } }
        options.performItemClick(options.data.single { it is ObviLixColorItem })
        idle()
        val colours = menu.currentPanel as ObviLixColorToolPanel
        val red = 0xffE75050.toInt()
        colours.listAdapter!!.performItemClick(colours.getColorList().first { it.getColor().colorValue == red })
        accept.performClick()
        idle()
        assertEquals(red, layer.color)
        assertTrue(menu.currentPanel is ObviLixOptionToolPanel)
        assertEquals(red, options.data.filterIsInstance<ObviLixColorItem>().single().color)

        // The colour is a step of the options: their undo, enabled by it, takes it back.
        val quickOptions = adapters(activity.window.decorView).single { list -> list.data.any { it is QuickOptionItem3 && it.id == 3 } }
        val undo = quickOptions.data.single { it is QuickOptionItem3 && it.id == 3 } as QuickOptionItem3
        assertTrue(undo.enabled)
        quickOptions.performItemClick(undo)
        idle()
        assertEquals(-1, layer.color)
    }
}
