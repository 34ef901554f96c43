/*
 * Opens the editor with a filter configuration given to ConfigLoader as nested maps. The
 * configuration holds one category "my_filters" with one look-up-table filter, whose image is a
 * 25x25 red PNG, and the filter tool is the only main menu entry. The test checks the option list
 * before and after opening the folder, and that the asset config holds the filter as a
 * ColorLutFilter. It also checks that choosing the filter leaves FilterSettings on the none filter
 * while the filter feature is not granted.
 */
package ly.img.android.pesdk.ui.panels

import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.filter.BaseFilter
import app.filter.ColorLutFilter
import app.state.events.SettingsList
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import editor.Feature
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.openPhotoEditor
import ly.img.android.pesdk.pngFile
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.PanelItem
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

@RunWith(RobolectricTestRunner::class)
class FilterToolPanelTest {

    @Test
    fun theFilterToolListsTheConfiguredFiltersAndWithoutALicenceTheChoiceChangesNoFilter() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        val settings = SettingsList(EditorType.PESDK)
        // A real file, so the filter's lutURI points at an existing image.
        val lut = pngFile(File(app.cacheDir, "lut.png"), 25, 25, android.graphics.Color.RED)
        // The configuration is applied to the settings before they are handed to openPhotoEditor.
        ConfigLoader.readConfiguration(mapOf("filter" to mapOf("categories" to listOf(mapOf(
            "identifier" to "my_filters", "name" to "Mine",
            "items" to listOf(mapOf("identifier" to "my_red", "name" to "Red", "lutURI" to Uri.fromFile(lut).toString()))
        ))))).applyOn(settings)
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 40, 30))
        settings.getSettingsModel(UiConfigMainMenu::class.java).toolList.add(ToolItem(
            R.string.pesdk_filter_title_name, "imgly_tool_filter", ImageSource.create(R.drawable.imgly_icon_tool_filters)))
        val activity = openPhotoEditor(settings, visible = true)
        shadowOf(Looper.getMainLooper()).idle()
        val stateHandler = activity.getStateHandler()
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        // data[0] is the filter tool, the only item added to the tool list.
        tools.performItemClick(tools.data[0])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The tool lists "none" and the configured folder, "none" selected; the folder opens to its filter.
        val panel = stateHandler.getStateModel(UiStateMenu::class.java).currentPanel as FilterToolPanel
        // A lambda, so each call reads the adapter's current data; the list grows once the folder
        // is opened.
        val ids = { panel.optionAdapter.data.map { (it as PanelItem).identifier } }
        assertEquals(listOf("imgly_filter_none", "my_filters"), ids())
        assertEquals("imgly_filter_none", (panel.optionAdapter.selectedItem as PanelItem).identifier)
        // data[1] is the "my_filters" folder. The next assertion follows without idling, so the
        // folder's item is inserted during performItemClick itself.
        panel.optionAdapter.performItemClick(panel.optionAdapter.data[1])
        assertEquals(listOf("imgly_filter_none", "my_filters", "my_red"), ids())
        assertTrue(stateHandler.getStateModel(AssetConfig::class.java).getAssets(BaseFilter::class.java)
            .getAsset("my_red") is ColorLutFilter)

        // Without a filter licence the look-up filter is refused: the photo keeps no filter.
        panel.optionAdapter.performItemClick(panel.optionAdapter.data[2])
        assertFalse(stateHandler.hasFeature(Feature.FILTER))
        // getFilterValue() is non-null here; only its id is compared with the none filter's.
        assertEquals(BaseFilter.NONE.id, stateHandler.getStateModel(FilterSettings::class.java).getFilterValue()!!.id)
    }
}
