/*
 * Asks for a batch of tracks to be generated for a category, waits on them through the loader's
 * status polling, and turns each result into DurationTrackData added after the category's cached
 * tracks. The time taken is logged to Logcat and to the optional shared logger. Failures from
 * either step are passed on unchanged, and an empty poll result becomes EmptyCategory.
 */
package app.tallarel

import android.net.Uri
import android.os.SystemClock
import android.util.Log
import com.fenriro.sdk.garnerex.data.TrackLoadingException
import logging.LoggerHolder
import app.audio.DurationTrackData
import app.audio.TrackCategory
import app.garnerex.state.DataResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID
import java.util.concurrent.TimeUnit

internal class LoadTracksInternal (
    private val request: TrackCategory?,
    private val loader: TallarelTrackLoader
) {
    suspend operator fun invoke(): DataResult<List<DurationTrackData>> {
        if (request == null) {
            return DataResult.DataResultFailure(TrackLoadingException.Unknown(0))
        }
        // There is one start time, so the second log message reports the total time including
        // generation, not polling alone.
        val time = SystemClock.elapsedRealtime()
        val generateTracksRes = withContext(Dispatchers.IO) {
            GenerateTracksContinuation(request = request, loader = loader).invoke()
        }
        val generateMessage = "Generate tracks. Time = ${SystemClock.elapsedRealtime() - time} ms"
        Log.d("TallarelTrackLoader", generateMessage)
        LoggerHolder.logger?.log("TallarelTrackLoader", generateMessage)

        // Only a failure is acted on here; any other result is passed whole to pollTrackStatuses.
        when (generateTracksRes) {
            is DataResult.DataResultFailure -> return DataResult.DataResultFailure(generateTracksRes.exception)
            else -> {
            }
        }

        val loadTracksRes = loader.pollTrackStatuses(generateTracksRes)
        return when (loadTracksRes) {
            is DataResult.DataResultData -> {
                if (loadTracksRes.data.isEmpty()) {
                    return DataResult.DataResultFailure(TrackLoadingException.EmptyCategory(0))
                }
                // Starts from a copy of the cached list so the existing tracks stay first. The
                // cache itself is written by the caller, LoadTracksFilter.
                val newTracks = loader.trackCache.get(request)?.toMutableList() ?: mutableListOf()
                // newTracks.size is read before addAll, so numbering carries on from the cached
                // tracks: with 3 cached and 2 new, the titles are Track 4 and Track 5. Each track
                // gets a random UUID and the credentials' duration converted to milliseconds.
                newTracks.addAll(loadTracksRes.data.mapIndexed { i, item ->
                    DurationTrackData(
                        id = UUID.randomUUID(),
                        title = "Track ${newTracks.size + i + 1}",
                        uri = Uri.parse(item.url),
                        duration = TimeUnit.SECONDS.toMillis(loader.credentials.durationSeconds)
                    )
                })

                val loadedMessage = "Tracks ${newTracks.size} loaded. Time = ${SystemClock.elapsedRealtime() - time} ms"
                Log.d("TallarelTrackLoader", loadedMessage)
                LoggerHolder.logger?.log("TallarelTrackLoader", loadedMessage)

                DataResult.DataResultData(newTracks)
            }

            is DataResult.DataResultFailure -> {
                DataResult.DataResultFailure(loadTracksRes.exception)
            }
        }
    }
}
