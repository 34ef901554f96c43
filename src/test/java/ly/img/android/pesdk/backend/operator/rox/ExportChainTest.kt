/*
 * Runs the export operation stack end to end on a 6x4 PNG. The test loads the source info, adds a
 * frame layer, a brightness and a watermark, and then renders the chain until EditorSaveState
 * reports the save as done. Finally it checks that the written file is a 6x4 PNG. Rendering is
 * capped at ten passes, so a save that never finishes fails an assertion instead of looping
 * forever.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.BitmapFactory
import android.net.Uri
import app.state.events.SettingsList
import com.misavia.learning.MainApplication
import com.misavia.learning.R
import editor.EditorType
import java.io.File
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.layer.FrameLayer
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.WatermarkSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.classArrayOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExportChainTest {

    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    /**
     * Writes the 6x4 PNG to the same cache path on every call; the file serves as both the source
     * and the watermark image.
     */
    private fun pngFile(): File = ly.img.android.pesdk.pngFile(File(app.cacheDir, "source.png"), 6, 4)

    @Test
    fun theExportStackRunsEachStepAndWritesThePngAsPng() {
        app.reactNativeHost.reactInstanceManager.createReactContextInBackground()
        val list = SettingsList(EditorType.PESDK)
        list.getSettingsModel(LoadSettings::class.java).source = Uri.fromFile(pngFile())
        val stateHandler = StateHandler(app, EditorType.PESDK, list)

        val loadState = stateHandler.getStateModel(LoadState::class.java)
        // Reads the source file; it must count as a photo editor image 6 px wide.
        loadState.fetchSourceInfo()
        assertEquals(LoadState.SourceState.PESDK_IMAGE, loadState.sourceState)
        assertEquals(6, loadState.getSourceSize().width)

        // A frame in the layer list, a brightness, a focus and a watermark: each step of the stack has work.
        val frame = stateHandler.getStateModel(FrameSettings::class.java)
        // The frame settings go into the layer list, so the layer combine step has a layer to
        // draw.
        stateHandler.getStateModel(LayerListSettings::class.java).addLayer(frame)
        stateHandler.getStateModel(ColorAdjustmentSettings::class.java).brightness = 0.2f
        val watermark = stateHandler.getStateModel(WatermarkSettings::class.java)
        // The watermark image is set through its property with the first of the class's property
        // descriptors and with the model as owner.
        watermark.image.setValue(watermark, WatermarkSettings.PROPERTY_DESCRIPTORS[0], ImageSource.create(Uri.fromFile(pngFile())))

        val saveState = stateHandler.getStateModel(EditorSaveState::class.java)
        // Marks the save as started; the loop below stops once this turns false.
        saveState.isInitialized = true
        val chain = OperationChain(stateHandler, true)
        chain.setOperations(classArrayOf(RoxOperation::class.java, R.array.imgly_operator_export_stack), true)
        // As the export task does: render until the save is done (the first pass loads the source).
        var passes = 0
        // The do-while renders at least once, and the loop ends when the save finishes or after
        // ten passes.
        do chain.render(false) while (saveState.isInitialized && ++passes < 10)

        assertFalse(saveState.isInitialized)
        // The layer combine step drew the frame's layer.
        assertTrue((frame.getLayer() as FrameLayer).isSetupDone)
        val output = File(saveState.outputUri!!.path!!)
        // The output must carry a .png name and must not be empty.
        assertTrue(output.name.endsWith(".png") && output.length() > 0)
        // Decoding only the bounds reads the size without loading the pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(output.path, options)
        assertEquals(6, options.outWidth)
        assertEquals(4, options.outHeight)
    }
}
