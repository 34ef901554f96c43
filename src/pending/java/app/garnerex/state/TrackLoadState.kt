/*
 * States of a track load: a loaded list, a further loaded list, a failure carrying its exception,
 * or loading with a flag marking a retry.
 */
package app.garnerex.state

import com.fenriro.sdk.garnerex.data.TrackLoadingException

sealed class TrackLoadState {
    data class TrackLoadSuccess(val trackList: List<Track>) : TrackLoadState() {
        /**
         * Each toString drops the TrackLoad prefix, so logs show short names such as
         * Success(trackList=...).
         */
        override fun toString(): String = "Success(trackList=$trackList)"
    }

    data class TrackLoadSuccessLoadMore(val trackList: List<Track>) : TrackLoadState() {
        override fun toString(): String = "SuccessLoadMore(trackList=$trackList)"
    }

    data class TrackLoadError(val error: TrackLoadingException) : TrackLoadState() {
        override fun toString(): String = "Error(error=$error)"
    }

    data class TrackLoadInProgress(val isRetry: Boolean) : TrackLoadState() {
        override fun toString(): String = "InProgress(isRetry=$isRetry)"
    }
}
