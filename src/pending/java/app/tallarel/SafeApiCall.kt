/*
 * Wraps a suspending loader call so HTTP, connection and other exceptions come back as DataResult
 * failures, each logged to Logcat and to LoggerHolder.logger when one is set.
 */
package app.tallarel

import android.util.Log
import com.fenriro.sdk.garnerex.data.TrackLoadingException
import com.fenriro.sdk.garnerex.tallarel.ApiException
import com.fenriro.sdk.core.exception.VideoEditorNetworkUnavailableException
import app.garnerex.state.DataResult
import logging.LoggerHolder
import retrofit2.HttpException
import java.net.ConnectException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Turns any exception thrown by block into a DataResultFailure, so callers only handle results.
 */
internal class SafeApiCall<T>(
    private val block: suspend () -> DataResult<T>,
    private val loader: TallarelTrackLoader
) {
    /**
     * Kotlin takes the first matching catch, so the specific types must stay above the generic
     * Exception branch to keep their own mappings.
     */
    suspend operator fun invoke(): DataResult<T> {
        return try {
            block()
        } catch (e: HttpException) {
            Log.w("TallarelTrackLoader", "Tallarel api error", e)
            LoggerHolder.logger?.log("TallarelTrackLoader", "Tallarel api error")
            // HTTP errors keep their status code and message and go through loader.errorMapper.
            DataResult.DataResultFailure(loader.errorMapper.map(ApiException(e.code(), e.message())))
        } catch (e: VideoEditorNetworkUnavailableException) {
            Log.w("TallarelTrackLoader", "Tallarel api error", e)
            LoggerHolder.logger?.log("TallarelTrackLoader", "Tallarel api error")
            // Network-unavailable and ConnectException both yield ConnectionError(0) directly,
            // bypassing errorMapper.
            DataResult.DataResultFailure(TrackLoadingException.ConnectionError(0))
        } catch (e: ConnectException) {
            Log.w("TallarelTrackLoader", "Tallarel api error", e)
            LoggerHolder.logger?.log("TallarelTrackLoader", "Tallarel api error")
            DataResult.DataResultFailure(TrackLoadingException.ConnectionError(0))
        } catch (e: Exception) {
            // Coroutine cancellation is rethrown, not turned into a failure, so cancelling the
            // caller's scope still stops it.
            if (e is CancellationException) throw e
            Log.w("TallarelTrackLoader", "Tallarel api error", e)
            LoggerHolder.logger?.log("TallarelTrackLoader", "Tallarel api error")
            // Throwables that are not Exceptions, such as Errors, are not caught here and
            // propagate.
            DataResult.DataResultFailure(TrackLoadingException.Unknown(0))
        }
    }
}
