package ly.img.android.pesdk.backend.model.state.manager

import android.net.Uri
import android.os.Parcel
import org.robolectric.RuntimeEnvironment
import app.state.events.SettingsList
import editor.EditorType
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StateHandlerTest {

    private fun newHandler(settingsList: SettingsList = SettingsList(EditorType.PESDK)) =
        StateHandler(RuntimeEnvironment.getApplication(), EditorType.PESDK, settingsList)

    @Test
    fun settingsListCrossesAParcelIntoTheEditorAndBackOut() {
        val uri = Uri.parse("file:///photo.jpg")
        val list = SettingsList(EditorType.PESDK)
        list.getSettingsModel(LoadSettings::class.java).source = uri

        val parcel = Parcel.obtain()
        parcel.writeParcelable(list, 0)
        parcel.setDataPosition(0)
        val received = parcel.readParcelable<SettingsList>(SettingsList::class.java.classLoader)!!
        parcel.recycle()

        val handler = newHandler(received)
        val loadSettings = handler.getStateModel(LoadSettings::class.java)
        assertEquals(uri, loadSettings.source)
        assertSame(loadSettings, handler.getStateModel(LoadSettings::class))
        assertSame(handler, loadSettings.stateHandler)
        assertSame(loadSettings, handler.createSettingsListDump().getSettingsModel(LoadSettings::class.java))
    }

    @Test
    fun historyUndoesAndRedoesPerLevelAndDropsStepsUndoneBefore() {
        val handler = newHandler()
        val history = handler.getStateModel(HistoryState::class.java)
        val settings = handler.getStateModel(LoadSettings::class.java)
        val classes = arrayOf<Class<*>>(LoadSettings::class.java)
        val first = Uri.parse("file:///a.jpg")
        val second = Uri.parse("file:///b.jpg")

        history.recordHistory(1, classes)
        assertFalse(history.canUndo(1))
        settings.source = first
        history.recordHistory(1, classes)
        settings.source = second
        history.recordHistory(1, classes)

        history.undo(1)
        assertEquals(first, settings.source)
        history.undo(1)
        assertNull(settings.source)
        history.undo(1)
        assertNull(settings.source)
        assertFalse(history.canUndo(0))

        history.redo(1)
        assertEquals(first, settings.source)
        assertTrue(history.canRedo(1))
        history.recordHistory(1, classes)
        assertFalse(history.canRedo(1))
    }
}
