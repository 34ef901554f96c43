/*
 * Checks that a dispatched settings event marks only the operation that listens to it as dirty,
 * and that the chain then calls its callback. The preview stack and the export stack are both
 * installed into one chain. The operations are taken from operationCache by class, their dirty
 * flags are cleared, and events are sent one at a time while the flags and a change counter are
 * asserted.
 */
package ly.img.android.pesdk.backend.operator.rox

import app.state.events.SettingsList
import com.misavia.learning.MainApplication
import com.misavia.learning.R
import editor.EditorType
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
class OperationEventsTest {

    @Test
    fun aChangeMarksOnlyItsOperationDirtyAndTheChainRedraws() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.reactNativeHost.reactInstanceManager.createReactContextInBackground()
        val stateHandler = StateHandler(app, EditorType.PESDK, SettingsList(EditorType.PESDK))
        val chain = OperationChain(stateHandler, false)
        // The second setOperations call passes true, so both stacks are installed in this one
        // chain.
        chain.setOperations(classArrayOf(RoxOperation::class.java, R.array.imgly_operator_stack), false)
        chain.setOperations(classArrayOf(RoxOperation::class.java, R.array.imgly_operator_export_stack), true)
        val clarity = chain.operationCache.getValue(RoxClarityOperation::class.java)
        val adjust = chain.operationCache.getValue(RoxAdjustOperation::class.java)
        val filter = chain.operationCache.getValue(RoxFilterOperation::class.java)
        // Clearing the flags first means any flag found set later was set by an event.
        clarity.isDirty = false
        adjust.isDirty = false
        filter.isDirty = false
        val focus = chain.operationCache.getValue(RoxFocusOperation::class.java)
        val layers = chain.operationCache.getValue(RoxLayerCombineOperation::class.java)
        focus.isDirty = false
        layers.isDirty = false
        val watermark = chain.operationCache.getValue(RoxWatermarkOperation::class.java)
        watermark.isDirty = false
        val cropMask = chain.operationCache.getValue(RoxCropMaskOperation::class.java)
        cropMask.isDirty = false
        // Counts the onChanged calls the chain makes.
        var changes = 0
        chain.callback = object : OperationChain.ChainCallback {
            override fun onChanged() {
                changes++
            }
        }

        // A clarity change dirties only the clarity operation and triggers one onChanged call.
        stateHandler.dispatchEvent("ColorAdjustmentSettings.CLARITY")

        assertTrue(clarity.isDirty)
        assertFalse(adjust.isDirty)
        assertFalse(filter.isDirty)
        assertEquals(1, changes)

        stateHandler.dispatchEvent("FilterSettings.INTENSITY")
        assertTrue(filter.isDirty)
        assertEquals(2, changes)

        stateHandler.dispatchEvent("FocusSettings.INTENSITY")
        assertTrue(focus.isDirty)
        assertFalse(layers.isDirty)
        stateHandler.dispatchEvent("LayerListSettings.LAYER_LIST")
        assertTrue(layers.isDirty)
        assertFalse(watermark.isDirty)
        stateHandler.dispatchEvent("WatermarkSettings.SIZE")
        assertTrue(watermark.isDirty)
        // Five events have been dispatched so far, and each one triggered one onChanged call.
        assertEquals(5, changes)
        assertFalse(cropMask.isDirty)
        // An aspect change in TransformSettings marks the crop mask operation dirty.
        stateHandler.dispatchEvent("TransformSettings.ASPECT")
        assertTrue(cropMask.isDirty)
    }
}
