/*
 * Checks under Robolectric how an audio configuration read by ConfigLoader is applied. On a photo
 * editor's settings list it leaves no audio track lists. An audio item without an audioURI makes
 * applying on a video editor's list throw a RuntimeException whose message names the item.
 */
package ly.img.android.sdk.config

import app.state.events.SettingsList
import core.AppContext
import editor.EditorType
import ly.img.android.pesdk.ui.model.state.UiConfigAudio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AudioClassTest {

    /**
     * Puts the given items into one category with the identifier music, under the audio key, which
     * is the nesting handed to readConfiguration here.
     */
    private fun audio(vararg items: Map<String, Any>) = ConfigLoader.readConfiguration(mapOf("audio" to mapOf("categories" to listOf(
        mapOf("identifier" to "music", "name" to "Music", "items" to items.toList())))))

    @Test
    fun onlyTheVideoEditorGetsTheTracksAndATrackWithoutASoundIsRefused() {
        // Points AppContext at the Robolectric application before any settings list is created.
        AppContext.context = RuntimeEnvironment.getApplication()
        val photo = SettingsList(EditorType.PESDK)
        audio(mapOf("identifier" to "song", "audioURI" to "file:///song.mp3")).applyOn(photo)
        assertTrue(photo.getSettingsModel(UiConfigAudio::class.java).audioTrackListsValue.isEmpty())

        // The try yields null when applyOn returns normally, so the assertion below fails on null
        // instead of passing without an error.
        val error = try {
            audio(mapOf("identifier" to "song")).applyOn(SettingsList(EditorType.VESDK))
            null
        } catch (e: RuntimeException) {
            e.message
        }
        assertEquals("Audio clip song needs an audioURI", error)
    }
}
