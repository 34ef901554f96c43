/*
 * Checks which actions MusicEffectItemProvider builds and in what order. With voice recording on
 * and one equalizer preset, the list leads with voice recording and includes EffectsAction. With
 * voice off and no presets, both are absent.
 */
package app.zenteto

import app.effects2.EffectDescriptor
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test

class MusicEffectItemProviderTest {

    private fun names(provider: MusicEffectItemProvider, voice: Boolean) =
        provider.createItems(voice).map { it!!::class.java.simpleName }

    @Test
    fun voiceRecordingLeadsAndEffectsShowOnlyWithEqualizerPresets() {
        // A dynamic proxy gives an EffectDescriptor whose every method returns null, enough to
        // make the preset list non-empty.
        val preset = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EffectDescriptor::class.java)) { _, _, _ -> null }
        val withPresets = MusicEffectItemProvider(arrayListOf<Any>(preset))
        assertEquals(
            listOf("AddVoiceRecordingAction", "AddTrackAction", "VolumeAction", "EffectsAction", "EditAction", "DeleteAction"),
            names(withPresets, true)
        )
        assertEquals(
            listOf("AddTrackAction", "VolumeAction", "EditAction", "DeleteAction"),
            names(MusicEffectItemProvider(arrayListOf<Any>()), false)
        )
    }
}
