/*
 * Holds either a non-null value or a TrackLoadingException. Failure uses Nothing, so it fits any
 * DataResult type.
 */
package app.garnerex.state

import com.fenriro.sdk.garnerex.data.TrackLoadingException

sealed class DataResult<out T> {
    data class Data<T : Any>(val data: T) : DataResult<T>()
    data class Failure(val exception: TrackLoadingException) : DataResult<Nothing>()
}
