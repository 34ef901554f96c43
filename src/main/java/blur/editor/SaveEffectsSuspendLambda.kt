/*
 * Deletes the files of effects that were in the restored base list but are gone from the current
 * list. It then runs SaveEffectsStep with the current effects on the IO dispatcher.
 */
package blur.editor

import app.dispatch.DispatcherHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class SaveEffectsSuspendLambda(val viewModel: BlurEditorViewModel) {
    suspend fun invoke(scope: CoroutineScope) {
        // Base effects that are missing from the current effects
        for (effect in viewModel.baseEffects - viewModel.effects()) {
            viewModel.deleteEffectFiles(effect)
        }
        val list = viewModel.effects()
        withContext(DispatcherHolder.instance.ioDispatcher) {
            SaveEffectsStep(viewModel, list).invoke()
        }
    }
}
