package ly.img.android.pesdk.ui.panels

import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.glview.GlPreviewView
import app.state.events.SettingsList
import com.facebook.react.bridge.Arguments
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import editor.Feature
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.adapters
import ly.img.android.pesdk.openPhotoEditor
import ly.img.android.pesdk.pngFile
import ly.img.android.pesdk.presentPhotoEditor
import ly.img.android.pesdk.preview
import ly.img.android.pesdk.tapImage
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.ui.panels.item.PanelItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.sdk.config.ConfigLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StickerToolPanelTest {

    /**
     * JavaScript's {sticker: {categories: [{identifier: "animals", items: [{identifier: "cat", …}]}]}},
     * with the sticker tool in the main menu.
     */
    private fun stickerSettings(stickerURI: String = "file:///cat.png"): SettingsList {
        AppContext.context = RuntimeEnvironment.getApplication()
        val settings = SettingsList(EditorType.PESDK)
        ConfigLoader.readConfiguration(mapOf("sticker" to mapOf("categories" to listOf(mapOf(
            "identifier" to "animals", "name" to "Animals", "thumbnailURI" to "file:///animals.png",
            "items" to listOf(mapOf("identifier" to "cat", "name" to "Cat", "stickerURI" to stickerURI))
        ))))).applyOn(settings)
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.parse("file:///photo.jpg")
        settings.getSettingsModel(UiConfigMainMenu::class.java).toolList.add(ToolItem(
            R.string.pesdk_sticker_title_name, "imgly_tool_sticker_selection", ImageSource.create(R.drawable.imgly_icon_tool_sticker)))
        return settings
    }

    @Test
    fun choosingAStickerAddsItsLayerAndCancellingTheToolTakesItAway() {
        val activity = openPhotoEditor(stickerSettings())
        shadowOf(Looper.getMainLooper()).idle()
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        tools.performItemClick(tools.data[0])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The panel opens on the configured category and shows its stickers.
        val menu = activity.getStateHandler().getStateModel(UiStateMenu::class.java)
        val panel = menu.currentPanel as StickerToolPanel
        assertEquals(listOf("animals"), panel.optionAdapter!!.data.map { (it as PanelItem).identifier })
        val stickers = panel.gridAdapter!!
        assertEquals(listOf("cat"), stickers.data.map { (it as PanelItem).identifier })

        // Choosing the sticker adds a selected sticker layer that shows it (the licence allows no
        // edits of stickers here, so the layer keeps the sticker it was made with).
        stickers.performItemClick(stickers.data[0])
        val layers = activity.getStateHandler().getStateModel(LayerListSettings::class.java)
        val layer = layers.layerSettingsList.single() as ImageStickerLayerSettings
        assertEquals("cat", layer.stickerAsset.id)
        assertSame(layer, layers.activeLayer)
        assertFalse(activity.getStateHandler().hasFeature(Feature.STICKER))

        // Cancelling the tool takes the layer away again.
        activity.findViewById<View>(R.id.imglyTitleBarCancel)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(menu.currentPanel is MenuToolPanel)
        assertTrue(layers.layerSettingsList.isEmpty())
    }

    @Test
    fun aStickerKeptOnLeavingTheToolIsTakenBackByTheMainMenusUndo() {
        val settings = stickerSettings()
        settings.getSettingsModel(UiConfigMainMenu::class.java).quickOptionsList.add(
            QuickOptionItem3(0, R.drawable.imgly_broken_or_missing_file))
        val activity = openPhotoEditor(settings)
        shadowOf(Looper.getMainLooper()).idle()
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        tools.performItemClick(tools.data[0])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val menu = activity.getStateHandler().getStateModel(UiStateMenu::class.java)
        val stickers = (menu.currentPanel as StickerToolPanel).gridAdapter!!
        stickers.performItemClick(stickers.data[0])
        shadowOf(Looper.getMainLooper()).idle()

        // Accepting its options keeps the sticker, and the main menu's undo takes it away.
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(menu.currentPanel is MenuToolPanel)
        val layers = activity.getStateHandler().getStateModel(LayerListSettings::class.java)
        assertEquals("cat", (layers.layerSettingsList.single() as ImageStickerLayerSettings).stickerAsset.id)
        // Cancelling a later visit of the tool keeps what the first one left.
        tools.performItemClick(tools.data[0])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.imglyTitleBarCancel)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, layers.layerSettingsList.size)
        val options = activity.findViewById<RecyclerView>(R.id.quickOptionList)!!.adapter as ItemAdapter
        options.performItemClick(options.data[0])
        assertTrue(layers.layerSettingsList.isEmpty())
    }

    @Test
    fun oneFingerDraggedOverTheChosenStickerMovesTheStickerNotTheCanvas() {
        val settings = stickerSettings()
        val app = RuntimeEnvironment.getApplication()
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 40, 30))
        val activity = openPhotoEditor(settings, visible = true)
        shadowOf(Looper.getMainLooper()).idle()
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        tools.performItemClick(tools.data[0])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val stickers = (activity.getStateHandler().getStateModel(UiStateMenu::class.java).currentPanel as StickerToolPanel).gridAdapter!!
        stickers.performItemClick(stickers.data[0])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // A slow one-finger drag on the preview (a quick one would be a tap) reaches the chosen
        // sticker, which moves; without a sticker licence the move is refused and logged.
        val view = preview(activity.findViewById<View>(R.id.rootView)!!)!!
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 150L, action, 100f + i * 20f, 100f, 0))
            Thread.sleep(150)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(ShadowLog.getLogsForTag("PHOTOSUITE").any { it.msg.contains("editing ImageStickerLayerSettings") })
    }

    @Test
    fun aTappedStickerOpensItsOptionsWhoseFlipMeetsTheLicenceAndWhoseToFrontAndDeleteActOnItAndOneUndoBringsItBack() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        // JS: present(image, {tools: ["sticker", "text"], mainCanvasActions: ["undo"], sticker: {categories:
        // [{identifier: "animals", items: [{identifier: "cat", stickerURI: <a red 8x8 PNG>}]}]}); behind
        // the licence, which drops the tools, their buttons are on the main menu.
        val configuration = Arguments.createMap().apply {
            putArray("tools", Arguments.createArray().apply { pushString("sticker"); pushString("text") })
            putArray("mainCanvasActions", Arguments.createArray().apply { pushString("undo") })
            putMap("sticker", Arguments.createMap().apply { putArray("categories", Arguments.createArray().apply {
                pushMap(Arguments.createMap().apply {
                    putString("identifier", "animals"); putString("name", "Animals"); putString("thumbnailURI", "file:///animals.png")
                    putArray("items", Arguments.createArray().apply { pushMap(Arguments.createMap().apply {
                        putString("identifier", "cat"); putString("name", "Cat")
                        putString("stickerURI", Uri.fromFile(pngFile(File(app.cacheDir, "cat.png"), 8, 8, Color.RED)).toString())
                    }) })
                })
            }) })
        }
        val activity = presentPhotoEditor(Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 40, 30)).toString(), configuration) {
            it.getSettingsModel(UiConfigMainMenu::class.java).toolList.addAll(listOf(
                ToolItem(R.string.pesdk_sticker_title_name, "imgly_tool_sticker_selection", ImageSource.create(R.drawable.imgly_icon_tool_sticker)),
                ToolItem(R.string.pesdk_text_title_name, "imgly_tool_text", ImageSource.create(R.drawable.imgly_icon_tool_text))))
        }
        fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        idle()
        val menu = activity.getStateHandler().getStateModel(UiStateMenu::class.java)
        val layers = activity.getStateHandler().getStateModel(LayerListSettings::class.java)
        val accept = activity.findViewById<View>(R.id.imglyTitleBarAccept)!!
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        fun option(id: Int) = adapters(activity.window.decorView).single { list -> list.data.any { it is QuickOptionItem3 && it.id == 6 } }
            .let { it.performItemClick(it.data.single { option -> (option as BaseOption).id == id }) }

        // A chosen sticker is selected and its options open; their flip meets the sticker's licence
        // read (none here), so the sticker stays as it was.
        tools.performItemClick(tools.data[0])
        idle()
        (menu.currentPanel as StickerToolPanel).gridAdapter!!.let { it.performItemClick(it.data[0]) }
        idle()
        val sticker = layers.layerSettingsList.single() as ImageStickerLayerSettings
        assertTrue(menu.currentPanel is StickerOptionToolPanel)
        ShadowLog.clear()
        option(3)
        assertFalse(sticker.isFlipped)
        assertTrue(ShadowLog.getLogsForTag("PHOTOSUITE").any { it.msg.contains("editing ImageStickerLayerSettings") })
        accept.performClick()
        idle()

        // A text goes over it; a tap on the sticker beside the text (at its left edge) opens the
        // sticker's options.
        tools.performItemClick(tools.data[1])
        idle()
        (menu.currentPanel as TextToolPanel).inputField.setText("Hi")
        accept.performClick()
        idle()
        accept.performClick()
        idle()
        val text = layers.layerSettingsList.last()
        tapImage(activity, 1f, 15f)
        assertTrue(menu.currentPanel is StickerOptionToolPanel)

        // To-front puts the sticker over the text; delete takes it away and its options close.
        option(6)
        assertEquals(listOf(text, sticker), layers.layerSettingsList)
        option(7)
        idle()
        assertEquals(listOf(text), layers.layerSettingsList)
        assertTrue(menu.currentPanel is MenuToolPanel)

        // One undo of the main menu takes the options' visit back: the sticker is there again, under
        // the text as before its to-front.
        val quickOptions = activity.findViewById<RecyclerView>(R.id.quickOptionList)!!
        quickOptions.findViewHolderForAdapterPosition((quickOptions.adapter as ItemAdapter).data.indexOfFirst { it is QuickOptionItem3 && it.id == 0 })!!
            .itemView.performClick()
        idle()
        assertEquals(listOf(sticker, text), layers.layerSettingsList)
    }
}
