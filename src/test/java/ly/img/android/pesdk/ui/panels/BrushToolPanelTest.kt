package ly.img.android.pesdk.ui.panels

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PathMeasure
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
import java.awt.geom.FlatteningPathIterator
import java.awt.geom.Path2D
import java.awt.geom.PathIterator
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.awaitEditorResult
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.openPhotoEditor
import ly.img.android.pesdk.pngFile
import ly.img.android.pesdk.preview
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyMatrix
import org.robolectric.util.ReflectionHelpers
import permission.PermissionRequest

/**
 * The device's PathMeasure measures a path given at any time and finds the points along it;
 * Robolectric's measures only the path it is made with and gives no points on it. This one walks the
 * path's first contour, its curves flattened.
 */
@Implements(PathMeasure::class)
class DevicePathMeasure {
    /** x, y and the distance along the contour of each corner of the flattened contour. */
    private var corners = FloatArray(0)

    @Implementation
    protected fun __constructor__(path: Path?, forceClosed: Boolean) = setPath(path, forceClosed)

    @Implementation
    protected fun setPath(path: Path?, forceClosed: Boolean) {
        val outline = ArrayList<Float>()
        if (path != null) {
            val shape = ReflectionHelpers.callInstanceMethod<Path2D>(Shadow.extract(path), "getJavaShape")
            val segments = FlatteningPathIterator(shape.getPathIterator(null), 0.01)
            val point = FloatArray(6)
            while (!segments.isDone) {
                val move = segments.currentSegment(point) == PathIterator.SEG_MOVETO
                if (move && outline.isNotEmpty()) break
                val length = if (move) 0f else outline[outline.size - 1] +
                    Math.hypot((point[0] - outline[outline.size - 3]).toDouble(), (point[1] - outline[outline.size - 2]).toDouble()).toFloat()
                outline += listOf(point[0], point[1], length)
                segments.next()
            }
        }
        corners = outline.toFloatArray()
    }

    @Implementation
    protected fun getLength(): Float = if (corners.isEmpty()) 0f else corners[corners.size - 1]

    @Implementation
    protected fun getPosTan(distance: Float, pos: FloatArray?, tan: FloatArray?): Boolean {
        if (corners.size < 6) return false
        val along = distance.coerceIn(0f, getLength())
        var end = 3
        while (end < corners.size - 3 && corners[end + 2] < along) end += 3
        val dx = corners[end] - corners[end - 3]
        val dy = corners[end + 1] - corners[end - 2]
        val span = corners[end + 2] - corners[end - 1]
        val share = if (span > 0f) (along - corners[end - 1]) / span else 0f
        pos?.set(0, corners[end - 3] + dx * share)
        pos?.set(1, corners[end - 2] + dy * share)
        if (span > 0f) tan?.set(0, dx / span)
        if (span > 0f) tan?.set(1, dy / span)
        return true
    }
}

/** The device's Matrix maps four points onto four others; Robolectric's ignores setPolyToPoly. */
@Implements(Matrix::class)
class MatrixWithPolyToPoly : ShadowLegacyMatrix() {
    @Implementation
    fun setPolyToPoly(src: FloatArray, srcIndex: Int, dst: FloatArray, dstIndex: Int, pointCount: Int): Boolean {
        require(pointCount == 4)
        // Unknowns a b c d e f g h of [a b c; d e f; g h 1]: u (g x + h y + 1) = a x + b y + c, v likewise.
        val rows = Array(8) { DoubleArray(9) }
        for (i in 0 until 4) {
            val x = src[srcIndex + 2 * i].toDouble()
            val y = src[srcIndex + 2 * i + 1].toDouble()
            val u = dst[dstIndex + 2 * i].toDouble()
            val v = dst[dstIndex + 2 * i + 1].toDouble()
            rows[2 * i] = doubleArrayOf(x, y, 1.0, 0.0, 0.0, 0.0, -x * u, -y * u, u)
            rows[2 * i + 1] = doubleArrayOf(0.0, 0.0, 0.0, x, y, 1.0, -x * v, -y * v, v)
        }
        for (col in 0 until 8) {
            val pivot = (col until 8).maxByOrNull { Math.abs(rows[it][col]) }!!
            if (Math.abs(rows[pivot][col]) < 1e-12) return false
            rows[pivot] = rows[col].also { rows[col] = rows[pivot] }
            for (r in 0 until 8) if (r != col) {
                val factor = rows[r][col] / rows[col][col]
                for (k in col..8) rows[r][k] -= factor * rows[col][k]
            }
        }
        setValues(FloatArray(9) { if (it == 8) 1f else (rows[it][8] / rows[it][it]).toFloat() })
        return true
    }
}

@RunWith(RobolectricTestRunner::class)
class BrushToolPanelTest {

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
