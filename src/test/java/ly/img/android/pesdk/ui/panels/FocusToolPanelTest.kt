/*
 * Opens the editor on a blank 40x30 PNG with the focus tool as the only main menu entry, then
 * opens that tool's panel. It checks that the panel lists every FocusSettings.FocusMode in
 * declaration order with NO_FOCUS selected. It then checks that choosing another mode leaves
 * FocusSettings on NO_FOCUS while the focus feature is not granted.
 */
package ly.img.android.pesdk.ui.panels

import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.state.events.SettingsList
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import editor.Feature
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.openPhotoEditor
import ly.img.android.pesdk.pngFile
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.FocusModeItem
import ly.img.android.pesdk.ui.panels.item.ToolItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FocusToolPanelTest {

    @Test
    fun theFocusToolListsTheModesAndWithoutALicenceTheChoiceChangesNoMode() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        val settings = SettingsList(EditorType.PESDK)
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 40, 30))
        settings.getSettingsModel(UiConfigMainMenu::class.java).toolList.add(ToolItem(
            R.string.pesdk_focus_title_name, "imgly_tool_focus", ImageSource.create(R.drawable.imgly_icon_tool_focus)))
        val activity = openPhotoEditor(settings, visible = true)
        shadowOf(Looper.getMainLooper()).idle()
        val stateHandler = activity.getStateHandler()
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        // data[0] is the focus tool added above; the one-second idle lets the panel open before
        // currentPanel is read.
        tools.performItemClick(tools.data[0])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The tool lists the five modes of the focus config, the one in use selected.
        val panel = stateHandler.getStateModel(UiStateMenu::class.java).currentPanel as FocusToolPanel
        // Each item is cast to FocusModeItem, so any other item type in the list fails the test
        // with a ClassCastException.
        val modes = panel.optionAdapter.data.map { (it as FocusModeItem).focusMode }
        // Compares order as well as count, so the panel must list the modes in enum declaration
        // order.
        assertEquals(FocusSettings.FocusMode.values().toList(), modes)
        assertEquals(FocusSettings.FocusMode.NO_FOCUS, (panel.optionAdapter.selectedItem as FocusModeItem).focusMode)

        // Without a focus licence the radial mode is refused: the photo keeps no focus.
        panel.optionAdapter.performItemClick(panel.optionAdapter.data[1])
        assertFalse(stateHandler.hasFeature(Feature.FOCUS))
        // The state model, not the adapter's selection, is checked for the refused change.
        assertEquals(FocusSettings.FocusMode.NO_FOCUS, stateHandler.getStateModel(FocusSettings::class.java).focusMode)
    }
}
