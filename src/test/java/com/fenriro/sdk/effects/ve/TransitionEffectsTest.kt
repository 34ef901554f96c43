/*
 * Builds the whip_up transition through TransitionEffectProviderImpl with a 0.5 s duration. It
 * checks the provider's icon and title resources and the drawable's duration and type. Then it
 * renders one frame at 720 by 1280 and releases the renderer.
 */
package com.fenriro.sdk.effects.ve

import android.util.Size
import app.effects2.ClassResourceKey
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProviderImpl
import com.fenriro.sdk.effects.ve.transitions.whipup.WhipUpTransitionDrawable
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.FloatBuffer

@RunWith(RobolectricTestRunner::class)
class TransitionEffectsTest {

    @Test
    fun providerBuildsTheTransitionWithItsDurationAndItRenders() {
        val context = RuntimeEnvironment.getApplication()
        // The key pairs the drawable class with the id the provider looks its resources up by;
        // 0.5f is the duration the drawable receives.
        val provider = TransitionEffectProviderImpl(context, 0.5f, ClassResourceKey(WhipUpTransitionDrawable::class.java, "whip_up"))
        // Its title is the string named after whip_up; no drawable is, so the shared icon is used.
        assertEquals(R.drawable.ic_effect, provider.iconRes)
        assertEquals(R.string.transition_effect_whip_up, provider.titleRes)

        val drawable = provider.provide() as WhipUpTransitionDrawable
        assertEquals(0.5f, drawable.durationSec)
        assertEquals(8, drawable.type)
        val renderer = drawable.createEffectRenderer(Size(720, 1280))
        // The buffer holds 16 floats, one 4 by 4 matrix; nothing drawn is read back, so only a
        // return without throwing is checked.
        renderer.render(1, 0, FloatBuffer.allocate(16), 0.25f, 0f)
        renderer.release()
    }
}
