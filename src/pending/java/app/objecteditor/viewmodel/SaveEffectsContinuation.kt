package app.objecteditor.viewmodel

import app.dispatch.DispatcherHolder
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import kotlinx.coroutines.withContext

class SaveEffectsContinuation(
    private val editor: ObjectEffectEditorViewModel
) {

    suspend fun saveEffects() {
        // Every effect in the w0 result is notified before anything is serialized.
        val iterator: Iterator<ObjectEffect> = d10.y_2.w0(
            editor.allEffects,
            editor.getEffects()
        ).iterator()

        while (iterator.hasNext()) {
            editor.notifyEffectChanged(iterator.next())
        }

        // Read after the notifications, so any change they make gets serialized.
        val effects = editor.getEffects()

        // Serialization runs on the IO dispatcher; saving suspends until it completes, and
        // captions state is written afterwards only if set.
        withContext(DispatcherHolder.ioDispatcher, SerializeEffectsCoroutine(editor, effects, null))

        editor.captionsState.value?.let {
            editor.session.R(it)
        }
    }

}
