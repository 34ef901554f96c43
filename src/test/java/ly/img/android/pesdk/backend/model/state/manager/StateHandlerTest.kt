/*
 * Exercises StateHandler's event dispatch, how it takes over a SettingsList after a Parcel, and
 * HistoryState's undo and redo. A test CallRegistry is put into the static
 * StateHandler.callRegistries map under Listener. It decides which handlers run for any registered
 * object of Listener or a subclass, and it is removed after each test so it cannot reach other
 * tests that share the map. The other two tests check that the handler owns the models of a list
 * it receives, and that history steps are kept per level.
 */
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
import events.CallContext
import events.CallRegistry
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StateHandlerTest {

    /** A registered object whose class the registry below belongs to. */
    open class Listener {
        /**
         * Every handler invocation appends one entry here, in call order.
         */
        val calls = ArrayList<String>()
    }

    class SubListener : Listener()

    private object ListenerRegistry : CallRegistry {
        /**
         * Records the handler's name, its delayed flag, and whether the context already holds the
         * LoadSettings.SOURCE event.
         */
        private fun record(name: String) = CallRegistry.CallHandler { context, target, delayed ->
            (target as Listener).calls += "$name delayed=$delayed source=${context.hasEvent("LoadSettings.SOURCE")}"
        }
        private val posted = CallContext.StateCallback { _, target -> (target as Listener).calls += "posted" }

        override fun getSynchronyCalls() = mapOf("LoadSettings.SOURCE" to record("sync"))
        /**
         * Posts the same callback for the same target twice, each 30 ms later; early then gets a
         * single "posted" entry.
         */
        override fun getMainThreadCalls() = mapOf("LoadSettings.SOURCE" to CallRegistry.CallHandler { context, target, _ ->
            context.post(30, target, posted)
            context.post(30, target, posted)
        })
        override fun getWorkerThreadCalls() = emptyMap<String, CallRegistry.CallHandler>()
        /**
         * Runs when an object registers, as the init entries at the start of each list show.
         */
        override fun getInitCall() = record("init")
    }

    @After
    fun dropTheRegistry() {
        // The map is static, so the entry would otherwise stay for later tests.
        StateHandler.callRegistries.remove(Listener::class.java)
    }

    @Test
    fun eventsReachTheRegisteredObjectsOfARegistryAndItsSubclasses() {
        StateHandler.callRegistries[Listener::class.java] = ListenerRegistry
        val handler = newHandler()
        val early = SubListener()
        // Registered before the source is set, so its init call sees no SOURCE event.
        handler.registerListener(early)
        // Setting the source raises LoadSettings.SOURCE, and the synchronous handler runs at once.
        handler.getStateModel(LoadSettings::class.java).source = Uri.parse("file:///a.jpg")
        val late = Listener()
        handler.registerListener(late)
        // Moving the main looper 100 ms lets the 30 ms posts run.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)

        // The init call sees the events raised before; a burst of posts runs once.
        assertEquals(listOf("init delayed=false source=false", "sync delayed=false source=false", "posted"), early.calls)
        // Registered after the event, late gets only its init call, and that call already sees the
        // SOURCE event.
        assertEquals(listOf("init delayed=false source=true"), late.calls)

        handler.unregisterListener(early)
        handler.getStateModel(LoadSettings::class.java).source = null
        // Once unregistered, early gets nothing more: its list stays at its three entries.
        assertEquals(3, early.calls.size)
        // Setting the source to null still raises SOURCE, which the synchronous handler sees.
        assertEquals("sync delayed=false source=true", late.calls.last())
    }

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

        // The handler takes the unparceled list. The assertions below show that it returns that
        // list's LoadSettings instance whether the lookup uses the Java class or the KClass, sets
        // itself as the model's stateHandler, and hands the same instance back from a settings
        // dump.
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
        // With only one recorded step there is nothing to undo.
        assertFalse(history.canUndo(1))
        settings.source = first
        history.recordHistory(1, classes)
        settings.source = second
        history.recordHistory(1, classes)

        history.undo(1)
        assertEquals(first, settings.source)
        history.undo(1)
        assertNull(settings.source)
        // A third undo on the first step changes nothing; level 0 never recorded anything, so it
        // has nothing to undo.
        history.undo(1)
        assertNull(settings.source)
        assertFalse(history.canUndo(0))

        history.redo(1)
        assertEquals(first, settings.source)
        assertTrue(history.canRedo(1))
        // Recording after a redo drops the step that was undone before, so redo is no longer
        // possible.
        history.recordHistory(1, classes)
        assertFalse(history.canRedo(1))
    }
}
