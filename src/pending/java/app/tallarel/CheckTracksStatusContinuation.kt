/*
 * Polls the status of generation tasks. It sends the status request, logs the elapsed time with a
 * short summary of the reply, and returns what trackStatusMapper makes of the response. The
 * summary is only logged and does not affect the returned value.
 */
package app.tallarel

import android.os.SystemClock
import android.util.Log
import app.garnerex.state.DataResult
import app.logging.LoggerHolder
import com.fenriro.sdk.garnerex.tallarel.TrackStatusRequestParams

internal suspend fun TallarelTrackLoader.checkTracksStatus(
    trackStatusParams: TrackStatusRequestParams,
    startTime: Long,
    requestedTaskIds: Set<String>
): DataResult<TrackStatus?> {
    val response = apiProvider.getTallarelApi().trackStatus(trackStatusParams)
    // Time is measured from the caller's startTime, not from the start of this request.
    val time = SystemClock.elapsedRealtime() - startTime
    // When response.b is non-null, the summary is that value prefixed with Error and no counts are
    // computed.
    val result = response.b?.let { "Error: $it" } ?: run {
        val tasks = response.a?.a ?: emptyList()
        // task status 2 means done, 1 means in progress
        val doneTracksSize = tasks.filter {
            requestedTaskIds.contains(it.a) && it.b == 2
        }.size
        val inProgressTracksSize = tasks.filter {
            requestedTaskIds.contains(it.a) && it.b == 1
        }.size
        // An empty task list is reported as such instead of as two zero counts.
        tasks.takeIf { it.isEmpty() }?.let { "List of tasks is empty" }
            ?: "inProgress : $inProgressTracksSize, done : $doneTracksSize"
    }
    val message = "Check tracks status. Time = $time ms; response = [$result]"
    Log.d("TallarelTrackLoader", message)
    LoggerHolder.logger?.log("TallarelTrackLoader", message)

    return trackStatusMapper.mapResponse(response)
}
