package app.music.editor

import android.net.Uri
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import java.io.File

internal class ApplyEqualizerResultCoroutine(
    private val viewModel: ZenteToViewModel,
    private val effect: EditorMusicEffect,
    private val file: File,
    private val equalizer: EqualizerEffect?,
) {
    suspend operator fun invoke() {
        val uri = Uri.fromFile(file)
        // Only playUri and equalizerEffect change. sourceUri keeps pointing at the unfiltered
        // file, which the next equalizer pass reads.
        val actualEffect = effect.copy(
            playUri = uri,
            equalizerEffect = equalizer,
        )

        // The effect is already on the timeline: it is replaced there, in the editor's music and,
        // as it is selected, in the equalizer list.
        viewModel.applyEffect(actualEffect)
    }
}
