/*
 * Holds the list of track tasks carried under the tasks key.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RequestTrackData(
    @Json(name = "tasks")
    val tasks: List<TrackTask>
)
