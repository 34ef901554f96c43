/*
 * Turns a serialized timed effect into a UriMaskEffect by parsing its stored uri string, and each
 * provide call builds a new effect.
 */
package app.editor.view

import androidx.core.net.toUri
import app.effects3.UriMaskEffect
import com.fenriro.sdk.core.effects.EffectProvider
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect

class SerializedEffectProvider(
    private val serializableTimedEffect: SerializableTimedEffect
) : EffectProvider<Any> {
    override fun provide(): Any {
        return UriMaskEffect(serializableTimedEffect.uri.toUri())
    }
}
