/*
 * Drives the photo editor's transform tool under Robolectric on a 6x4 photo. The test opens the
 * tool from the main menu and checks orientation, horizontal flip and straighten rotation in
 * TransformSettings. It then checks the reset item, a registered 1:1 aspect, and the size of the
 * exported image.
 */
package ly.img.android.pesdk.ui.panels

import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.state.events.SettingsList
import asset.AspectAsset
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import java.io.File
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.pngFile
import ly.img.android.pesdk.ui.panels.item.CropItem
import ly.img.android.pesdk.ui.panels.item.ToolItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import permission.PermissionRequest
import ly.img.android.pesdk.imageSize
import ly.img.android.pesdk.awaitEditorResult
import ly.img.android.pesdk.openPhotoEditor

@RunWith(RobolectricTestRunner::class)
class TransformToolPanelTest {

    @Test
    fun theTransformToolRotatesFlipsResetsAndItsAspectCropsTheExport() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        val settings = SettingsList(EditorType.PESDK)
        // 6x4 source; the largest centred square crop of it is 4x4, which the final assertion
        // expects.
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 6, 4))
        val square = AspectAsset("imgly_crop_1_1", 1, 1)
        // Registering the asset lets the aspect list find it by id; assertSame later checks this
        // exact instance becomes the aspect.
        settings.getSettingsModel(AssetConfig::class.java).addAsset(square)
        settings.getSettingsModel(UiConfigMainMenu::class.java).toolList.add(ToolItem(
            R.string.pesdk_transform_button_freeCrop, "imgly_tool_transform",
            ImageSource.create(R.drawable.imgly_icon_custom_crop)))
        val activity = openPhotoEditor(settings, visible = true)
        shadowOf(Looper.getMainLooper()).idle()
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        // The transform tool is assumed to be the first menu item.
        tools.performItemClick(tools.data[0])
        shadowOf(Looper.getMainLooper()).idle()

        val panel = activity.getStateHandler().getStateModel(UiStateMenu::class.java).currentPanel as TransformToolPanel
        assertTrue(panel.isAttached)
        val transform = activity.getStateHandler().getStateModel(TransformSettings::class.java)

        // Rotate turns a quarter to the left, flip mirrors, and the flipped image turns the other way.
        activity.findViewById<View>(R.id.buttonRotateCCW)!!.performClick()
        // One left quarter turn from 0 gives 270.
        assertEquals(270, transform.orientation)
        activity.findViewById<View>(R.id.buttonHorizontalFlip)!!.performClick()
        assertTrue(transform.isHorizontalFlipped)
        activity.findViewById<View>(R.id.buttonRotateCCW)!!.performClick()
        // Flipped, the same button turns the other way: 270 + 90 = 360, which is stored as 0.
        assertEquals(0, transform.orientation)

        // The straighten slider rotates, mirrored while flipped; reset frees all of it.
        panel.rotationSlider.setValue(10f)
        // While the image is flipped, a slider value of 10 becomes a rotation of -10.
        assertEquals(-10f, transform.rotation)
        // Reset clears both rotation and flip; orientation is already 0 here, so it is not
        // checked.
        panel.aspectAdapter.performItemClick(panel.uiConfigAspect.aspectItems.findById("imgly_crop_reset"))
        assertEquals(0f, transform.rotation)
        assertFalse(transform.isHorizontalFlipped)

        // An aspect item sets its aspect, the list selects it, and the crop is its largest centred
        // rect, which the export then has.
        panel.aspectAdapter.performItemClick(panel.uiConfigAspect.aspectItems.findById("imgly_crop_1_1"))
        // The selection shows in the adapter only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(square, transform.aspectConfig)
        assertEquals("imgly_crop_1_1", (panel.aspectAdapter.selectedItem as CropItem).id)
        shadowOf(app).grantPermissions(*PermissionRequest.REQUIRED_PERMISSIONS)
        // The first accept closes the transform tool; the second, after idling, starts the export.
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        val answer = awaitEditorResult(activity)
        // imageSize gives width and height; 4x4 is the 1:1 crop of the 6x4 photo.
        assertEquals(listOf(4, 4), imageSize(answer.resultUri!!.path!!))
    }
}
