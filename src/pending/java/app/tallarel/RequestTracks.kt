/*
 * Sends a track request with the given params through the loader's API provider on the IO
 * dispatcher and returns whatever requestTrack returns.
 */
package app.tallarel

import com.fenriro.sdk.garnerex.tallarel.RequestTrackRequestParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RequestTracks(
    private val loader: TallarelTrackLoader,
    private val params: RequestTrackRequestParams
) {
    suspend operator fun invoke() = withContext(Dispatchers.IO) {
        RequestTracksCall(loader, params).invoke()
    }

    private class RequestTracksCall(
        private val loader: TallarelTrackLoader,
        private val params: RequestTrackRequestParams
    ) {
        suspend operator fun invoke() = loader.apiProvider.get().requestTrack(params)
    }
}
