/*
 * Registers one overlay asset directly in AssetConfig and a matching OverlayItem in
 * UiConfigOverlay, puts the overlay tool in the main menu, and opens its panel. The panel must
 * list just that overlay and offer 9 blend modes. Clicking the overlay shows the intensity slider
 * and the blend mode bar, while OverlaySettings keeps OverlayAsset.NONE because the overlay
 * feature is not granted. Advancing the looper clock then checks that the mode bar fades out on
 * its own.
 */
package ly.img.android.pesdk.ui.panels

import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.asset.OverlayAsset
import app.state.events.SettingsList
import blend.BlendMode
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import editor.Feature
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.OverlayItem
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
import java.time.Duration
import ly.img.android.pesdk.openPhotoEditor

@RunWith(RobolectricTestRunner::class)
class OverlayToolPanelTest {

    @Test
    fun theOverlayToolListsTheOverlaysAndAChoiceShowsItsBarsButWithoutALicenceChangesNothing() {
        AppContext.context = RuntimeEnvironment.getApplication()
        val settings = SettingsList(EditorType.PESDK)
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.parse("file:///photo.jpg")
        // The asset and the item below share the id "imgly_overlay_golden", which links the listed
        // item to this asset with its MULTIPLY blend mode.
        settings.getSettingsModel(AssetConfig::class.java).addAsset(
            OverlayAsset("imgly_overlay_golden", R.drawable.imgly_icon_tool_overlay, BlendMode.MULTIPLY))
        // The overlay list comes from UiConfigOverlay rather than from ConfigLoader, unlike the
        // frame and filter tests.
        settings.getSettingsModel(UiConfigOverlay::class.java).overlayItems.add(OverlayItem(
            "imgly_overlay_golden", "Golden", ImageSource.create(R.drawable.imgly_icon_tool_overlay)))
        settings.getSettingsModel(UiConfigMainMenu::class.java).toolList.add(ToolItem(
            R.string.pesdk_overlay_button_blendModeOverlay, "imgly_tool_overlay",
            ImageSource.create(R.drawable.imgly_icon_tool_overlay)))
        val activity = openPhotoEditor(settings)
        shadowOf(Looper.getMainLooper()).idle()
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        tools.performItemClick(tools.data[0])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val panel = activity.getStateHandler().getStateModel(UiStateMenu::class.java).currentPanel as OverlayToolPanel
        assertTrue(panel.isAttached)
        val overlays = panel.optionAdapter!!
        // Only the configured item is listed; no none entry is expected here.
        assertEquals(listOf("imgly_overlay_golden"), overlays.data.map { (it as OverlayItem).id })
        // The blend mode bar's adapter holds 9 entries.
        assertEquals(9, panel.modeAdapter!!.itemCount)

        // Choosing an overlay brings up its intensity and blend mode bars; without a licence for
        // overlays the settings keep no overlay.
        overlays.performItemClick(overlays.data[0])
        // One second after the click the slider is shown and the mode bar is fully opaque.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, panel.seekSlider!!.visibility)
        assertEquals(1f, panel.modeBar!!.alpha)
        val overlay = activity.getStateHandler().getStateModel(OverlaySettings::class.java)
        assertFalse(activity.getStateHandler().hasFeature(Feature.OVERLAY))
        // assertSame checks that the settings still hold the NONE instance itself.
        assertSame(OverlayAsset.NONE, overlay.overlayAsset)

        // The blend mode bar hides itself a while after the choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(0f, panel.modeBar!!.alpha)
    }
}
