package ly.img.android.pesdk.ui.panels

import android.graphics.BitmapFactory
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
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import editor.Feature
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.awaitEditorResult
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.openPhotoEditor
import ly.img.android.pesdk.pngFile
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.BaseColorItem
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.sdk.config.ConfigLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import permission.PermissionRequest

@RunWith(RobolectricTestRunner::class)
class BrushToolPanelTest {

    private fun preview(view: View): GlPreviewView? = view as? GlPreviewView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { preview(group.getChildAt(it)) } }

    @Test
    fun aStrokePaintedWithTheBrushIsInTheSavedImageAndTheToolsUndoTakesItBack() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        // A blank 40x30 photo, under a configuration that sets no key.
        val settings = SettingsList(EditorType.PESDK)
        ConfigLoader.readConfiguration(emptyMap()).applyOn(settings)
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 40, 30))
        settings.getSettingsModel(UiConfigMainMenu::class.java).toolList.add(ToolItem(
            R.string.pesdk_brush_title_name, "imgly_tool_brush", ImageSource.create(R.drawable.imgly_icon_tool_brush)))
        val activity = openPhotoEditor(settings, visible = true)
        shadowOf(Looper.getMainLooper()).idle()
        val stateHandler = activity.getStateHandler()
        stateHandler.getStateModel(LoadState::class.java).fetchSourceInfo()
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        tools.performItemClick(tools.data[0])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val menu = stateHandler.getStateModel(UiStateMenu::class.java)
        val panel = menu.currentPanel as BrushToolPanel

        // The colour panel opens from the colour option; without a brush licence the brush keeps
        // its white.
        panel.optionAdapter.performItemClick(panel.optionAdapter.data[0])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val colors = (menu.currentPanel as ColorOptionBrushToolPanel).listAdapter!!
        colors.performItemClick(colors.data.first { (it as BaseColorItem).getColor().colorValue == 0xffe75050.toInt() })
        val brush = stateHandler.getStateModel(BrushSettings::class.java)
        assertFalse(stateHandler.hasFeature(Feature.BRUSH))
        assertEquals(Color.WHITE, brush.brushColor)
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(menu.currentPanel is BrushToolPanel)

        // A finger drawn across the photo at half its height, from x 5 to x 35.
        val screen = stateHandler.getStateModel(EditorShowState::class.java).transformMatrix
        val points = floatArrayOf(5f, 15f, 20f, 15f, 35f, 15f)
        screen.mapPoints(points)
        screen.recycle()
        val view = preview(activity.findViewById<View>(R.id.rootView)!!)!!
        // An up within 200 ms (of the wall clock) would be a tap, so the finger takes its time.
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 150L, action, points[i * 2], points[i * 2 + 1], 0))
            Thread.sleep(150)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // One stroke, through the touched points of the photo (as shares of its size).
        val stroke = brush.painting.paintChunks[0]
        val touched = (0 until stroke.pointCount).map { i -> FloatArray(2).also { stroke.getPoint(i, it) }.toList() }
        assertEquals(listOf(listOf(0.125f, 0.5f), listOf(0.5f, 0.5f), listOf(0.875f, 0.5f)), touched)

        // The tool's undo takes the stroke back, its redo brings it again.
        val quickOptions = (menu.currentPanel as BrushToolPanel).quickOptionAdapter
        val (undo, redo) = listOf(3, 2).map { id -> quickOptions.data.first { (it as BaseOption).id == id } }
        quickOptions.performItemClick(undo)
        assertEquals(0, brush.painting.paintChunks.size())
        quickOptions.performItemClick(redo)
        assertEquals(1, brush.painting.paintChunks.size())

        // Accepting the tool keeps the brush layer with its stroke in the layer list.
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(menu.currentPanel is MenuToolPanel)
        // With no layer active, one finger pans the canvas again.
        assertTrue(stateHandler.getStateModel(EditorShowState::class.java).hasFlag(1))
        val layers = stateHandler.getStateModel(LayerListSettings::class.java).layerSettingsList
        assertEquals(listOf(brush), layers)
        assertEquals(1, brush.painting.paintChunks.size())

        // The editor's accept saves the photo with the white stroke.
        shadowOf(app).grantPermissions(*PermissionRequest.REQUIRED_PERMISSIONS)
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        val image = BitmapFactory.decodeFile(awaitEditorResult(activity).resultUri!!.path)
        assertEquals(Color.WHITE, image.getPixel(20, 15))
        assertEquals(Color.WHITE, image.getPixel(8, 15))
        // Above and below the stroke the photo stays as it was.
        assertEquals(0, Color.red(image.getPixel(20, 5)))
        assertEquals(0, Color.red(image.getPixel(20, 25)))
    }
}
