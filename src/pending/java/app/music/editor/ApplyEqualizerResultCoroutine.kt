package app.music.editor

import android.net.Uri
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import java.io.File

class ApplyEqualizerResultCoroutine(
    private val viewModel: ZenteToViewModel,
    private val effect: EditorMusicEffect,
    private val file: File,
    private val equalizer: EqualizerEffect?,
) {
    suspend operator fun invoke() {
        val uri = Uri.fromFile(file)
        // Only targetOriginalUri and equalizer change. sourceUri keeps pointing at the unfiltered
        // file, which the next equalizer pass reads.
        val actualEffect = effect.copy(
            targetOriginalUri = uri,
            equalizer = equalizer,
        )

        viewModel.commitEffect(actualEffect)
    }
}
