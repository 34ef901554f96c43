package editor3

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.effects6.EffectsData
import com.fenriro.sdk.core.effects.Effect

/**
 * The masks list's source while the masks panel is open: each list of masks the repository maps
 * (type 1001) goes to the overlay's effect list, which keeps its scroll.
 */
class EffectsLoader(
    private val source: LiveData<List<Effect>>,
    private val viewModel: EditorViewModel
) : Observer<List<Effect>> {

    override fun onChanged(value: List<Effect>) {
        viewModel.effectsLiveData.value = EffectsData(value, false)
    }
}
