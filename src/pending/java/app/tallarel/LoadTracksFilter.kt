/*
 * Returns the tracks for one category from the loader's shared track cache, loading more in the
 * background when needed. A load goes through SafeApiCall and LoadTracksInternal. Its result is
 * stored in the cache with a fresh expiry, and the cached list is then filtered by title against
 * category.
 */
package app.tallarel

import android.os.SystemClock
import com.fenriro.sdk.garnerex.data.TrackLoadingException
import com.fenriro.sdk.playback.internal.avplayer.audio.AspectRatioHelper
import app.audio.DurationTrackData
import app.audio.TrackCategory
import app.garnerex.state.DataResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadTracksFilter(
    private val request: TrackCategory?,
    private val limit: Int,
    private val loader: TallarelTrackLoader,
    private val category: String,
) {

    suspend operator fun invoke(): DataResult<List<DurationTrackData>> {
        if (request == null) {
            return DataResult.DataResultFailure(TrackLoadingException.Unknown(0))
        }
        // Cached tracks are reused only when no limit is set and the cache is not empty
        val cache = if (limit <= 0) loader.trackCache.get(request) else null
        // With a positive limit a load always runs, and because LoadTracksInternal appends to the
        // cached list, each such call makes the entry longer rather than replacing it.
        if (limit > 0 || cache.isNullOrEmpty()) {
            val trackLoadResult = withContext(Dispatchers.IO) {
                SafeApiCall(block = {
                    LoadTracksInternal(request = request, loader = loader).invoke()
                }, loader = loader).invoke()
            }

            when (trackLoadResult) {
                is DataResult.DataResultFailure -> return trackLoadResult
                is DataResult.DataResultData -> {
                    // The lock keeps the list and its expiry in step. The expiry uses
                    // elapsedRealtime, so wall-clock changes do not affect it.
                    synchronized(loader.trackCache) {
                        loader.trackCache.values[request] = trackLoadResult.data
                        loader.trackCache.expirations[request] =
                            SystemClock.elapsedRealtime() + loader.trackCache.ttlMillis
                    }
                }
            }
        }
        // Both paths read back through trackCache.get, so they return the same filtered view, and
        // a missing entry gives an empty list.
        return DataResult.DataResultData(
            loader.trackCache.get(request).orEmpty().filter {
                AspectRatioHelper.startsWithIgnoreCase(it.title, category)
            }
        )
    }
}
