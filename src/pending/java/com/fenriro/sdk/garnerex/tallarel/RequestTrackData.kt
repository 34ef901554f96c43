package com.fenriro.sdk.garnerex.tallarel

import moshi.Json
import moshi.JsonClass

/**
 * Request payload holding the task list. The tasks key is required.
 */
@JsonClass(generateAdapter = true)
data class RequestTrackData(
    @Json(name = "tasks")
    val tasks: List<TrackTask>
)
