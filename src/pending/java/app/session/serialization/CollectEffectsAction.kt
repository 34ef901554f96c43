package app.session.serialization

import app.editor.view.toSerializableMusic
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import effects.TimelineEffect

/**
 * Declared as () -> Any, but invoke narrows the return type to the list of music effects.
 */
class CollectEffectsAction(val items : List<TimelineEffect>) : () -> Any {
    override fun invoke(): List<SerializableMusicEffect> {
        return items.toSerializableMusic()
    }
}
