package app.session.serialization

import app.editor.view.toSerializableMusic
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import effects.TimelineEffect

/**
 * Gives the music effects among the items, as the session stores them, when the writer asks.
 */
class CollectEffectsAction(val items : List<TimelineEffect>) : () -> List<SerializableMusicEffect> {
    override fun invoke(): List<SerializableMusicEffect> {
        return items.toSerializableMusic()
    }
}
