/*
 * Channel value with an integer id and a name, read from the JSON keys channel_id and name and
 * compared by both.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Channel(
    @Json(name = "channel_id") val channelId: Int,
    @Json(name = "name") val name: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Channel) return false
        if (channelId != other.channelId) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: channelId 3 gives 31*3 + name.hashCode(), so equal channels hash alike.
        var result = channelId
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "Channel(channelId=$channelId, name=$name)"
    }
}
