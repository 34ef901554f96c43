/*
 * Drives the photo editor under Robolectric through a whole text-colour pick. It loads a 40x30
 * photo of one colour, types and accepts a text layer, sets the text's box to red and turns on the
 * pipette item of the text colour panel. Taps are then sent to the preview at image points mapped
 * to the screen through the editor's transform matrix. The test polls the main looper until the
 * text's foreground colour matches the pixel touched. Clicks are followed by idling the main
 * looper, because the later `currentPanel` lookups expect the posted panel changes to have run.
 */
package ly.img.android.pesdk.ui.panels

import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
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
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.openPhotoEditor
import ly.img.android.pesdk.pngFile
import ly.img.android.pesdk.preview
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.BaseColorItem
import ly.img.android.pesdk.ui.panels.item.PipetteColorItem
import ly.img.android.pesdk.ui.panels.item.TextColorOption
import ly.img.android.pesdk.ui.panels.item.ToolItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ColorOptionToolPanelTest {

    @Test
    fun thePipetteItemPicksTheColourTouchedOnThePhotoForTheText() {
        val app = RuntimeEnvironment.getApplication()
        // Assigned before the SettingsList is built and the editor is opened.
        AppContext.context = app
        // A blue 40x30 photo; the host offers the text tool (the licence stand-in drops it).
        val blue = 0xff3366cc.toInt()
        val settings = SettingsList(EditorType.PESDK)
        // The source is a real PNG written by pngFile (40 wide, 30 high, filled with blue), so the
        // pipette has pixels to sample.
        settings.getSettingsModel(LoadSettings::class.java).source =
            Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 40, 30, blue))
        // The only entry added to the tool list, so `tools.data[0]` below is this text tool.
        settings.getSettingsModel(UiConfigMainMenu::class.java).toolList.add(ToolItem(
            R.string.pesdk_text_title_name, "imgly_tool_text", ImageSource.create(R.drawable.imgly_icon_tool_text)))
        val activity = openPhotoEditor(settings, visible = true)
        shadowOf(Looper.getMainLooper()).idle()
        val stateHandler = activity.getStateHandler()
        val menu = stateHandler.getStateModel(UiStateMenu::class.java)
        val layers = stateHandler.getStateModel(LayerListSettings::class.java)
        // Advances the main looper clock by one second, which also runs tasks posted with delays
        // inside that span.
        fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // A white text, whose options open once it is accepted, then their text colour panel.
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        tools.performItemClick(tools.data[0])
        idle()
        (menu.currentPanel as TextToolPanel).inputField.setText("Hi")
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        idle()
        // single() fails the test unless accepting the text made exactly one layer.
        val text = layers.layerSettingsList.single() as TextLayerSettings
        // Searches every adapter under the window for the one list whose items include a
        // TextColorOption; single throws if there are none or several.
        val options = adapters(activity.window.decorView).single { list -> list.data.any { it is TextColorOption } }
        // A red box behind the text, in the centre of the photo.
        val red = 0xffE75050.toInt()
        // The option with id 4 is the one whose panel the cast on the next lines checks to be a
        // TextBackgroundColorToolPanel.
        options.performItemClick(options.data.single { it is TextColorOption && it.id == 4 })
        idle()
        val boxes = menu.currentPanel as TextBackgroundColorToolPanel
        // first throws if no colour item in the palette has exactly the red value.
        boxes.listAdapter!!.performItemClick(boxes.getColorList().first { (it as BaseColorItem).getColor().colorValue == red })
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        idle()
        // The options list is searched again after the box panel closes; the option with id 3
        // leads to the TextColorToolPanel cast below.
        adapters(activity.window.decorView).single { list -> list.data.any { it is TextColorOption } }
            .let { it.performItemClick(it.data.single { option -> option is TextColorOption && option.id == 3 }) }
        idle()
        val colors = menu.currentPanel as TextColorToolPanel
        // The sampled colour arrives only through looper work. The loop steps the main looper 10
        // ms at a time until the colour matches or 30 s of wall time pass; on timeout the
        // assertion reports the colour actually reached.
        fun awaitTextColour(colour: Int) {
            val deadline = System.currentTimeMillis() + 30_000
            while (text.style.foregroundColor != colour && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            }
            assertEquals(colour, text.style.foregroundColor)
        }

        // The pipette item turns the pipette on: it takes the touches on the image.
        colors.listAdapter!!.performItemClick(colors.getColorList().single { it is PipetteColorItem })
        val pipette = stateHandler.getStateModel(ColorPipetteState::class.java)
        // The pipette state is now the active layer, so touches on the image reach it rather than
        // the text layer.
        assertTrue(pipette.isActiveLayer())

        // A tap on the text's box takes its red; a tap near the photo's corner takes the photo's blue.
        val view = preview(activity.findViewById<View>(R.id.rootView)!!)!!
        // Maps an image point to screen pixels through the current transform matrix, which is
        // recycled after use. It sends a down and an up at the same point 20 ms apart, and returns
        // the screen point.
        fun tap(x: Float, y: Float): FloatArray {
            val screen = stateHandler.getStateModel(EditorShowState::class.java).transformMatrix
            val point = floatArrayOf(x, y)
            screen.mapPoints(point)
            screen.recycle()
            val time = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point[0], point[1], 0))
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, point[0], point[1], 0))
            return point
        }
        // (20, 15) is the centre of the 40x30 photo, where the text and its red box sit.
        tap(20f, 15f)
        awaitTextColour(red)
        // (4, 4) lies outside the centred text box, so it hits the photo's own blue.
        val corner = tap(4f, 4f)
        awaitTextColour(blue)
        // The pipette's stored position is compared with the screen point, truncated to whole
        // pixels.
        assertEquals(listOf(corner[0].toInt(), corner[1].toInt()), listOf(pipette.positionX.toInt(), pipette.positionY.toInt()))

        // Accepting the colour panel turns the pipette off; the text stays the only layer.
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        idle()
        // The pipette added no layer of its own.
        assertEquals(listOf(text), layers.layerSettingsList)
    }
}
