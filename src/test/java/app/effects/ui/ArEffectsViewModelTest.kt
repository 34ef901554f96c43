/*
 * Checks how ArEffectsViewModel orders and checks its AR effects, and the JSON events it sends.
 * The string provider fixes both which effects appear and their order. Events reach the test
 * through ExternalEventDispatcher's content source.
 */
package app.effects.ui

import android.os.Looper
import app.analytics2.ContentSource
import app.analytics2.ExternalEventDispatcher
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArEffectsViewModelTest {
    private val events = mutableListOf<String>()
    /**
     * The provider lists hat before glasses, which sets the expected order.
     */
    private val viewModel = ArEffectsViewModel(
        RuntimeEnvironment.getApplication(),
        object : StringListProvider { override fun provide() = listOf("hat", "glasses") },
        ExternalEventDispatcher(object : ContentSource { override fun onEventReceived(event: String) { events += event } }),
    )

    @Test
    fun effectsComeInTheProvidersOrderAfterTheDefaultAndTheSelectionIsChecked() {
        viewModel.setEffects(listOf(
            ArEffect(name = "glasses", typeId = 1000),
            ArEffect(name = "background", typeId = 1001),
            ArEffect(name = "hat", typeId = 1000),
        ))
        shadowOf(Looper.getMainLooper()).idle()
        // An effect with an empty name comes first; the provider's names follow with a capital
        // first letter, and background, which the provider does not list, does not appear.
        assertEquals(listOf("", "Hat", "Glasses"), viewModel.effects.map { it.name })
        val checkable = viewModel.checkableEffectsLiveData.value!!
        // The first, default entry starts checked and is marked uncheckable.
        assertTrue(checkable[0].checked && checkable[0].uncheckable)
        assertFalse(checkable[1].checked || checkable[1].uncheckable)
        assertEquals(false, viewModel.hasChanges.value)

        viewModel.selectedEffect = viewModel.effects[2]
        viewModel.notifyChanges()
        // LiveData updates are posted to the main looper, so it is run before the values are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, false, true), viewModel.checkableEffectsLiveData.value!!.map { it.checked })
        assertEquals(true, viewModel.hasChanges.value)

        viewModel.logMaskEvent("mask_applied", "Glasses", "editor")
        // A single event is expected, a JSON object holding the tag, name and screen keys.
        val event = JSONObject(events.single())
        assertEquals("mask_applied", event.getString("tag"))
        assertEquals("Glasses", event.getString("name"))
        assertEquals("editor", event.getString("screen"))
    }
}
