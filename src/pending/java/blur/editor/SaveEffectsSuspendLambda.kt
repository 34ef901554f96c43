package blur.editor

import app.dispatch.DispatcherHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class SaveEffectsSuspendLambda(val viewModel: BlurEditorViewModel) {
    suspend fun invoke(scope: CoroutineScope) {
        // Base effects that are missing from the current effects
        for (effect in viewModel.baseEffects - viewModel.getCurrentEffects()) {
            viewModel.updateEffect(effect)
        }
        // The list is read after the loop, so saving sees effects as they are once updates finish.
        val list = viewModel.getCurrentEffects()
        withContext(DispatcherHolder.background) {
            SaveEffectsStep(viewModel, list).invoke()
        }
    }
}
