package ly.img.android.pesdk.ui.model.state

import android.net.Uri
import android.os.Looper
import app.state.events.SettingsList
import core.AppContext
import editor.EditorType
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.openPhotoEditor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UiStateObviLixTest {

    /**
     * The text design tool starts a new layer with the design and colour its state gives: the
     * configured default design, else the first design of the list, and the first colour of the
     * list; the colour it picks is written back as the configuration's default.
     */
    @Test
    fun theTextDesignToolStartsOnTheConfiguredDesignAndTheListsFirstColour() {
        AppContext.context = RuntimeEnvironment.getApplication()
        val settings = SettingsList(EditorType.PESDK)
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.parse("file:///photo.jpg")
        settings.getSettingsModel(UiConfigObviLix::class.java).defaultLayoutIdValue = "imgly_text_design_rotated"
        val activity = openPhotoEditor(settings)
        shadowOf(Looper.getMainLooper()).idle()

        val state = activity.getStateHandler().getStateModel(UiStateObviLix::class.java)
        assertEquals("imgly_text_design_rotated", state.getObviLixId())
        assertEquals(-1, state.getTextColor())
        assertEquals(-1, activity.getStateHandler().getStateModel(UiConfigObviLix::class.java).defaultTextColorValue)
    }
}
