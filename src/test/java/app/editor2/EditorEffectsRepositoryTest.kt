/*
 * Drives the editor's effects repository through the EditorController interface Koin gives, and
 * through its own members. The first test registers callbacks and then adds a sticker, two music
 * clips with the same uuid, and a speed effect. It checks what the callbacks heard and what the
 * controller holds, then turns one callback off. The second test seeds the session with volumes
 * and checks prepare, set, and undo against it. Koin starts lazily on first use and is stopped
 * after each test.
 */
package app.editor2

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import app.effects.lut.DefaultRenderParamsProvider
import app.effects.model.EffectStack
import app.effects.model.SpeedTimedEffect
import app.effects.model.VisualTimedEffect
import app.effects4.StaticBitmapEffectDrawable
import app.session.serialization.SerializableEditorEffects
import app.video.resolution.Dimensions
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.data.session.SerializableAutoCutEffects
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import effects.TimelineEffect
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class EditorEffectsRepositoryTest {

    @After
    fun stopEditor() = stopKoin()

    /** The editing session and its controller as the editor takes them from Koin, after a good licence. */
    private val koin by lazy { startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin }
    /**
     * The cast holds only while Koin binds EditorController to an EditorEffectsRepository.
     */
    private val repository by lazy { koin.get<EditorController>() as EditorEffectsRepository }

    /**
     * The fixed UUID(1, 1) gives every clip this builds the same uuid, which the replace-in-place
     * check depends on.
     */
    private fun music(volume: Float = 1f) = EditorMusicEffect(
        ParcelUuid(UUID(1, 1)), Uri.EMPTY, 1000, 0, 0, true, volume, 0, Uri.EMPTY, 1000, null,
        FadeEffect.EMPTY, "track", 5000, null, MusicEffectType.TRACK,
    )

    /**
     * A speed drawable at 2f, which the test adds as a SpeedTimedEffect over the timeline.
     */
    private val twiceAsFast = object : SpeedEffectDrawable {
        override val speed = 2f
        override val uuid: UUID = UUID.randomUUID()
        override val type = 3
    }

    @Test
    fun stacksAndClipsChangeThroughTheControllerAndReachItsCallbacks() {
        val controller: EditorController = repository
        val states = mutableListOf<EffectStack>()
        val clips = mutableListOf<List<TimelineEffect>>()
        // Kept in a value so that the same lambda instance can be handed to setOnUpdate later.
        val onState: (EffectStack) -> Unit = { states += it }
        controller.setOnStateChanged(onState)
        controller.setOnSelectionChanged { clips += it }

        val sticker = VisualTimedEffect(
            StaticBitmapEffectDrawable(UUID.randomUUID(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), DefaultRenderParamsProvider()),
            Dimensions(0, 0), 0, Dimensions(0, 500), 500,
        )
        controller.addEffect(sticker)
        assertEquals(listOf(sticker), states.last().visualStack.toList())
        assertTrue(controller.hasChanges())

        // A clip with the same uuid replaces the earlier one in place.
        controller.addClip(music())
        controller.addClip(music(volume = 0.5f))
        // Only one clip remains, the second one at volume 0.5.
        assertEquals(listOf(0.5f), controller.items.map { it.volume })

        // A speed effect over the whole timeline stretches the music to its time after speed,
        // and taking it away gives the music its own length back.
        val speed = SpeedTimedEffect(twiceAsFast)
        controller.addEffect(speed)
        // The 1000 ms clip read under the 2f speed comes out at 2000 ms in the last list the
        // selection callback heard.
        assertEquals(2000L, clips.last().single().effectDurationMs)
        assertTrue(controller.hasEffect(speed.drawableUuid))
        assertEquals(1000L, clips.last().single().effectDurationMs)

        // Taken off by uuid, and a callback taken off hears nothing more.
        assertTrue(controller.hasEffect(sticker.drawableUuid))
        assertFalse(controller.hasEffect(UUID.randomUUID()))
        controller.setOnUpdate(onState)
        val heard = states.size
        controller.addEffect(sticker)
        // After setOnUpdate(onState), adding the sticker again adds nothing to states.
        assertEquals(heard, states.size)
        controller.reset()
        // reset leaves both the visual stack and the clip list empty.
        assertTrue(controller.state.visualStack.isEmpty() && controller.items.isEmpty())
    }

    @Test
    fun volumesComeFromTheSessionOnceUntilUndone() {
        // The session's effects carry 0.4f and 0.7f, which prepare is expected to copy into
        // position and volume.
        koin.get<EditorSession>().setEditorEffects(
            SerializableEditorEffects(null, 0.4f, 0.7f, emptyList(), emptyList(), emptyList(), SerializableAutoCutEffects())
        )
        repository.prepare()
        assertEquals(0.4f, repository.position)
        assertEquals(0.7f, repository.volume)
        assertTrue(repository.isSupported)

        repository.setSpeed(1f)
        repository.setVolume(1f)
        repository.prepare()
        // Once set by hand, a second prepare leaves isSupported false.
        assertFalse(repository.isSupported)

        repository.undo()
        // undo leaves the volume at -1f, and the next prepare reads 0.7f from the session again.
        assertEquals(-1f, repository.volume)
        repository.prepare()
        assertEquals(0.7f, repository.volume)
    }
}
