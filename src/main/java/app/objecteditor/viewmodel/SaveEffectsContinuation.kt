package app.objecteditor.viewmodel

import app.dispatch.DispatcherHolder
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import app.editor.view.toSerializableObjects
import kotlinx.coroutines.withContext

class SaveEffectsContinuation(
    private val editor: ObjectEffectEditorViewModel
) {

    suspend fun saveEffects() {
        // Every effect the editor opened on and that is gone now loses its files before anything
        // is serialized.
        val iterator: Iterator<ObjectEffect> = (editor.allEffects subtract editor.getEffects().toSet()).iterator()

        while (iterator.hasNext()) {
            editor.deleteEffectFiles(iterator.next())
        }

        // Read after the deletions, so the list is serialized as it stands now.
        val effects = editor.getEffects()

        // Serialization runs on the IO dispatcher; saving suspends until it completes. Texts and
        // blurs have their bitmaps saved to the media store, stickers keep their uri.
        withContext(DispatcherHolder.instance.ioDispatcher) {
            editor.session.serializeObjectEffects(effects.toSerializableObjects(editor.mediaFileStore))
        }
    }

}
