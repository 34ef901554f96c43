package ly.img.android.pesdk.ui.panels

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import java.time.Duration
import app.state.events.SettingsList
import com.misavia.learning.R
import editor.EditorType
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AbstractToolPanelTest {

    /** A panel whose changes are the load settings' source, as a tool's are its settings. */
    class SourcePanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
        val calls = ArrayList<String>()

        override fun getLayoutResource() = R.layout.imgly_list_item_space

        override fun getHistorySettings(): Array<Class<*>> = arrayOf(LoadSettings::class.java)

        override fun preAttach(context: Context, panelView: View) {
            calls += "preAttach"
        }

        override fun onAttached(context: Context, panelView: View) {
            calls += "onAttached"
        }

        override fun onBeforeDetach(panelView: View, revertChanges: Boolean): Int {
            calls += "onBeforeDetach"
            return 0
        }

        override fun onDetached() {
            calls += "onDetached"
        }
    }

    @Test
    fun aPanelShowsItsLayoutAndCancellingRevertsWhatItChanged() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val stateHandler = StateHandler(activity, EditorType.PESDK, SettingsList(EditorType.PESDK))
        val settings = stateHandler.getStateModel(LoadSettings::class.java)
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val panel = SourcePanel(stateHandler)

        panel.attach(container)
        assertTrue(panel.isAttached)
        assertEquals(1, container.childCount)
        assertEquals(listOf("preAttach", "onAttached"), panel.calls)

        settings.source = Uri.parse("file:///first.jpg")
        panel.saveLocalState()
        settings.source = Uri.parse("file:///second.jpg")
        panel.saveLocalState()
        panel.undoLocalState()
        assertEquals(Uri.parse("file:///first.jpg"), settings.source)

        // Cancel: the values the panel started from come back, and the panel leaves.
        panel.revertChanges()
        assertNull(settings.source)
        panel.detach(true)
        assertFalse(panel.isAttached)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("preAttach", "onAttached", "onBeforeDetach", "onDetached"), panel.calls)
        assertEquals(0, container.childCount)
        assertSame(stateHandler, panel.stateHandler)
    }
}
