/*
 * Holds one theme's track details, its start, end and duration values, and its timed effects and
 * video sources, as a plain data class without Parcel support.
 */
package com.fenriro.sdk.veui.data.session

import androidx.annotation.Keep
import app.session.serialization.SerializableVideoSource

@Keep
data class SerializableAutoCutTheme(
    val trackId: String,
    val trackName: String,
    val trackArtist: String,
    val trackUrl: String,
    val trackCoverUrl: String,
    val subtitle: String,
    val trackStart: Long,
    val trackEnd: Long,
    val trackDuration: Long,
    val effects: List<SerializableTimedEffect>,
    val videos: List<SerializableVideoSource>,
)
