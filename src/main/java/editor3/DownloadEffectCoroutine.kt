/*
 * Has the effects repository download the effect by title within the model's scope.
 */
package editor3

import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.effects.Effect

suspend fun downloadEffect(viewModel: EditorViewModel, effect: Effect) {
    viewModel.effectsRepository.downloadEffect(effect.title, viewModel.viewModelScope)
}
