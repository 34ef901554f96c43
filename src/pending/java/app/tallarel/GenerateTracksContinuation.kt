/*
 * Starts track generation for one playlist. It builds a dotted id from the playlist's category and
 * group ancestors, then sends the generation settings from credentials together with tallarelPAT.
 * It logs how long the request took and maps the reply. This function never calls obtainPat, so
 * tallarelPAT must already hold a token.
 */
package app.tallarel

import android.os.SystemClock
import android.util.Log
import app.audio.TrackCategory
import app.garnerex.state.DataResult
import app.logging.LoggerHolder
import com.fenriro.sdk.garnerex.tallarel.RequestTrackParams
import com.fenriro.sdk.garnerex.tallarel.RequestTrackRequestParams
import kotlinx.coroutines.coroutineScope

internal suspend fun TallarelTrackLoader.generateTracks(
    playlist: TrackCategory?,
): DataResult<GetPageableAudioList?> {
    // Throws IllegalArgumentException when the playlist is null or its type is not PLAYLIST.
    require(playlist != null && playlist.type == TrackCategory.Type.PLAYLIST)
    val category = playlist.findAncestorByType(TrackCategory.Type.CATEGORY)
    val group = playlist.findAncestorByType(TrackCategory.Type.GROUP)
    // A missing ancestor shows up as the text null; for example, category 5 with no group and
    // playlist 12 gives 5.null.12.
    val id = "${category?.id}.${group?.id}.${playlist.id}"

    val categoryTitle = category?.title
    val groupTitle = group?.title
    val durationSec = credentials.generatedTrackDurationSec
    val message = "Generate tracks: " +
            "category = $categoryTitle, group = $groupTitle, " +
            "playlist = $id, duration = $durationSec"
    Log.d("TallarelTrackLoader", message)
    LoggerHolder.logger?.log("TallarelTrackLoader", message)

    // Numeric settings are sent as strings, and these positional arguments must stay in the order
    // the RequestTrackParams constructor expects.
    val requestTrackParams =
        RequestTrackRequestParams(
            params = RequestTrackParams(
                tallarelPAT,
                id,
                credentials.generatedTrackDurationSec.toString(),
                credentials.generatedTrackFormat,
                credentials.generatedTrackIntencity,
                credentials.generateTrackBitrate.toString(),
                credentials.generatedTracksAmount.toString()
            )
        )
    val startTime = SystemClock.elapsedRealtime()
    // coroutineScope returns only after any coroutines launched in its block have finished, so
    // trackTime includes them.
    val response = coroutineScope {
        requestTracks(requestTrackParams)
    }
    val trackTime = SystemClock.elapsedRealtime() - startTime
    val trackMessage = "Request tracks : tracks number = ${credentials.generatedTracksAmount}, time = $trackTime ms"
    Log.d("TallarelTrackLoader", trackMessage)
    LoggerHolder.logger?.log("TallarelTrackLoader", trackMessage)

    // The timing log runs before mapping, so it is written even when the mapper reports an error.
    return requestTrackMapper.mapResponse(response)
}
