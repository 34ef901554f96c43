/*
 * Adapts one cloud AR effect to the effect-provider interface by wrapping its uri string as a mask
 * effect.
 */
package app.editor

import androidx.core.net.toUri
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.effects.EffectProvider
import app.effects3.UriMaskEffect

class ArEffectProvider(
        private val effect: ArEffect
) : EffectProvider<Any> {

    override fun provide(): Any = UriMaskEffect(effect.uri.toUri())
}
