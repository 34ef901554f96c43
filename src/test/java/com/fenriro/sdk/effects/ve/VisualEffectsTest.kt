/*
 * Checks the effect registry and effect construction without a licence. Effect drawables, speed
 * effects and the licensed provider lists throw IllegalArgumentException. The registry's id and
 * name lookups and its transition list still work, and a flash renderer built directly draws a
 * frame.
 */
package com.fenriro.sdk.effects.ve

import android.util.Size
import app.effects2.ClassResourceKey
import app.effects2.EffectRegistry
import com.fenriro.sdk.effects.ve.speed.RapidEffect
import com.fenriro.sdk.effects.ve.visual.FxEffectProvider
import com.fenriro.sdk.effects.ve.visual.acid.AcidDrawable
import com.fenriro.sdk.effects.ve.visual.flash.FlashRenderer
import com.fenriro.sdk.effects.ve.visual.glitch.GlitchDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.InvocationTargetException
import java.nio.FloatBuffer

@RunWith(RobolectricTestRunner::class)
class VisualEffectsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun effectsStayClosedWithoutALicence() {
        // The licence stand-in refuses, so no licence is known: each kind of effect refuses to be
        // built, and the licensed provider lists cannot be made.
        val acid = FxEffectProvider(context, ClassResourceKey(AcidDrawable::class.java, "acid_whip"))
        // provide() reaches the drawable's constructor reflectively, so the licence failure
        // arrives wrapped in InvocationTargetException, with the IllegalArgumentException as its
        // cause.
        val error = assertThrows(InvocationTargetException::class.java) { acid.provide() }
        assertTrue(error.cause is IllegalArgumentException)
        // Called directly, the constructor's IllegalArgumentException is not wrapped.
        assertThrows(IllegalArgumentException::class.java) { RapidEffect() }
        assertThrows(IllegalArgumentException::class.java) { EffectRegistry.createSpeedProviders(context) }
        assertThrows(IllegalArgumentException::class.java) { EffectRegistry.createEqualizerProviders(context) }
    }

    @Test
    fun registryMapsClassesToIdsAndNames() {
        assertEquals(101L, EffectRegistry.getEffectIdByClass(AcidDrawable::class.java))
        assertEquals(104L, EffectRegistry.getEffectIdByClass(GlitchDrawable::class.java))
        // A class the registry does not know gives -1 rather than throwing.
        assertEquals(-1L, EffectRegistry.getEffectIdByClass(String::class.java))
        // This lookup takes the simple class name as a string, not the class.
        assertEquals("rapid", EffectRegistry.getEffectNameByClassName("RapidEffect"))
        val transitions = EffectRegistry.createTransitionProviders(context)
        // The transition list is built without any licence check failing: 27 providers, with
        // whip_up first.
        assertEquals(27, transitions.size)
        assertEquals("whip_up", transitions.first().id)
    }

    @Test
    fun visualRendererDrawsAFrame() {
        // What a licensed flash effect creates on the GL thread; the easing comes from the native
        // stand-in.
        val renderer = FlashRenderer(Size(720, 1280))
        renderer.render(1, 0, FloatBuffer.allocate(16), 1.5f, 0f)
        renderer.release()
    }
}
