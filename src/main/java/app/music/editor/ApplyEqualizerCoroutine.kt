/*
 * Renders an effect's source audio through an equalizer filter graph into a new WAV file in the
 * current draft's folder. It then passes the resulting file to ApplyEqualizerResultCoroutine on
 * DispatcherHolder's job context. When equalizer is null, no filtering runs and the source file
 * itself is passed on, so the effect plays its unfiltered source. When the filter fails or throws
 * FFmpegException, the source file is also used. The exception path additionally logs the error
 * and launches ApplyEqualizerContinuation with a null argument.
 */
package app.music.editor

import android.os.SystemClock
import android.util.Log
import androidx.core.net.toFile
import app.dispatch.DispatcherHolder
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.ve.processing.FFmpegException
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import fileutil.FileUtils
import app.effects.ui.Draft
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import java.io.File

internal class ApplyEqualizerCoroutine(
    private val sourceEffect: EditorMusicEffect,
    private val equalizer: EqualizerEffect?,
    private val viewModel: ZenteToViewModel,
) {
    suspend operator fun invoke() {
        // toFile only accepts file-scheme URIs, so the source effect must point at a local file.
        val sourceFile = sourceEffect.sourceUri.toFile()
        var updatedAudioFile = sourceFile
        if (equalizer != null) {
            // The draft's folder, where deleteEffectFiles looks for the transformed files too.
            val draftDir = (viewModel.audioFileRepository.playbackState.value as Draft).dir
            val originalFileName = sourceFile.nameWithoutExtension
            // Each source gets its own folder named from its base name; for example, song.mp3
            // gives transformed_song.
            val transformedDir = File(draftDir, "transformed_$originalFileName")
            FileUtils.verifyDeleted(transformedDir)
            transformedDir.mkdirs()
            updatedAudioFile =
                File(transformedDir, "transformed_${originalFileName}_${SystemClock.elapsedRealtimeNanos()}.wav").apply {
                    if (exists()) {
                        delete()
                    }
                    createNewFile()
                }
            val result: Boolean =
                try {
                    viewModel.audioEqualizer.applyEqualizer(
                        inputFile = sourceFile,
                        outputFile = updatedAudioFile,
                        filterGraph = equalizer.filterGraph
                    )
                } catch (e: FFmpegException) {
                    Log.e(
                        "ZenteToViewModel",
                        "!!! Error compressed Native Libs. Check if native libs are linked. Check documentation !!!",
                        e
                    )
                    LoggerHolder.logger?.log(
                        "ZenteToViewModel",
                        "!!! Error compressed Native Libs. Check if native libs are linked. Check documentation !!!"
                    )
                    // The continuation runs in a new scope and is not awaited, so this method goes
                    // on and returns false at once.
                    @Suppress("UNCHECKED_CAST")
                    CoroutineScope(DispatcherHolder.instance.job).launch(
                        block = ApplyEqualizerContinuation(viewModel, null) as suspend CoroutineScope.() -> Unit
                    )
                    false
                }
            // A false result from applyEqualizer falls back to the source file in the same way as
            // the exception does.
            if (!result) updatedAudioFile = sourceFile
        }

        withContext(DispatcherHolder.instance.job) {
            ApplyEqualizerResultCoroutine(viewModel, sourceEffect, updatedAudioFile, equalizer)()
        }
    }
}
