/*
 * Builds settings through ConfigLoader from a map with one frame "wood", puts the frame tool in
 * the main menu, and opens the editor without making it visible. It then opens the frame panel,
 * checks the listed frames, and clicks "wood". The photo and frame image URIs are plain file URIs
 * with no file written, since only the lists and settings are asserted. FrameSettings must still
 * hold FrameAsset.NONE afterwards, as the frame feature is not granted.
 */
package ly.img.android.pesdk.ui.panels

import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.asset.FrameAsset
import app.state.events.SettingsList
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import editor.Feature
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.openPhotoEditor
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.FrameItem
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FrameToolPanelTest {

    @Test
    fun theFrameToolListsTheConfiguredFramesButWithoutALicenceAChoiceChangesNothing() {
        AppContext.context = RuntimeEnvironment.getApplication()
        // The settings as the React Native module makes them from JavaScript's configuration,
        // {frame: {items: [{identifier: "wood", …}]}}, with the frame tool in the main menu.
        val settings = SettingsList(EditorType.PESDK)
        // The frame's only image group is "top", with a midURI that the test never loads.
        ConfigLoader.readConfiguration(mapOf("frame" to mapOf("items" to listOf(mapOf(
            "identifier" to "wood", "name" to "Wood",
            "imageGroups" to mapOf("top" to mapOf("midURI" to "file:///top.png"))
        ))))).applyOn(settings)
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.parse("file:///photo.jpg")
        settings.getSettingsModel(UiConfigMainMenu::class.java).toolList.add(ToolItem(
            R.string.pesdk_frame_title_name, "imgly_tool_frame", ImageSource.create(R.drawable.imgly_icon_tool_frame)))
        val activity = openPhotoEditor(settings)
        shadowOf(Looper.getMainLooper()).idle()
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        tools.performItemClick(tools.data[0])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The panel is read from UiStateMenu after the one-second idle, and must be attached to
        // the view tree.
        val panel = activity.getStateHandler().getStateModel(UiStateMenu::class.java).currentPanel as FrameToolPanel
        assertTrue(panel.isAttached)
        val frames = panel.optionListView!!.adapter as ItemAdapter
        // The built-in none frame comes first, followed by the configured frame.
        assertEquals(listOf("imgly_frame_none", "wood"), frames.data.map { (it as FrameItem).identifier })

        // Without a licence for frames the settings keep no frame.
        frames.performItemClick(frames.data[1])
        // Idled so posted work from the click runs before the settings are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.getStateHandler().hasFeature(Feature.FRAME))
        // assertSame checks identity: the settings still hold the very NONE instance, not an equal
        // copy.
        assertSame(FrameAsset.NONE, activity.getStateHandler().getStateModel(FrameSettings::class.java).frameConfig)
    }
}
