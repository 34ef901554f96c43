package blur.editor

import app.editor.view.toSerializableObjects
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

/**
 * Writes the effects to the session as the restore step reads them back: texts and blurs with
 * their bitmaps saved to the media store, stickers by their uri.
 */
internal class SaveEffectsStep(val viewModel: BlurEditorViewModel, val effects: List<ObjectEffect>) {
    fun invoke() {
        viewModel.session.serializeObjectEffects(effects.toSerializableObjects(viewModel.fileStore))
    }
}
