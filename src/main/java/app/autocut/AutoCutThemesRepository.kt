/*
 * Reports an audio track download as one flow that shows a timed percentage ticker until the data
 * source's download, run on the IO dispatcher, finishes.
 */
package app.autocut

import com.fenriro.sdk.core.effects.ThemeProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.flow

class AutoCutThemesRepository internal constructor(
    val themeProvider: ThemeProvider,
    private val themeSource: ThemeJsonParser,
    internal val downloader: AutoCutDataSource
) {

    var themes: List<AutoCutTheme> = emptyList()

    // Simulated progress is reported until the download emits a non-progress result
    fun downloadAudioTrack(trackId: String, url: String): Flow<TrackResult> = flow {
        // 101 steps of 50 ms take about five seconds; after that Progress 100 is held, and
        // distinctUntilChanged drops the repeats that combine emits.
        for (percent in 0..100) {
            emit(TrackResult.Progress(trackId, percent))
            delay(50)
        }
    }.combine(downloader.downloadTrack(url, trackId).flowOn(Dispatchers.IO)) { old, new ->
        if (new !is TrackResult.Progress) new else old
    }.distinctUntilChanged()
}
