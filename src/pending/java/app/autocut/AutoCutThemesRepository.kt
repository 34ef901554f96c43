package app.autocut

import b0.c0_2

import com.fenriro.sdk.core.effects.ThemeProvider

import i40.v0_2

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

class AutoCutThemesRepository(
    private val themeProvider: ThemeProvider,
    private val themeSource: ThemeJsonParser,
    private val downloader: AutoCutDataSource
) {

    var themes: List<AutoCutTheme> = emptyList()
        private set

    // Simulated progress is reported until the download emits a non-progress result
    fun downloadAudioTrack(trackId: String, url: String): Flow<TrackResult> = c0_2.m(flow {
        // Ticks 0 through 100 at 50 ms each give about five seconds of simulated progress;
        // afterwards only download emissions change the combined output.
        for (percent in 0..100) {
            emit(TrackResult.Progress(trackId, percent))
            delay(50)
        }
    }.combine(c0_2.r(downloader.downloadTrack(url, trackId), v0_2.b)) { old, new ->
        if (new !is TrackResult.Progress) new else old
    })
}
