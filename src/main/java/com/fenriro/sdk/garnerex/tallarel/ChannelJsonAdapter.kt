/*
 * Moshi adapter converting between a JSON object and Channel. fromJson reads channel_id and name
 * in any order, skips other keys and throws when either is null or absent; toJson writes
 * channel_id then name.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChannelJsonAdapter(moshi: Moshi) : JsonAdapter<Channel>() {
    /**
     * Indices 0 and 1 here correspond to the channel_id and name branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("channel_id", "name")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "channelId")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Channel").append(')')
    }

    /**
     * Example: {"name":"News","channel_id":7} yields Channel(7, News), since key order does not
     * matter; {"name":"News"} throws a missing-property error for channelId.
     */
    override fun fromJson(reader: JsonReader): Channel {
        var channelId: Int? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> channelId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("channelId", "channel_id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value keeps the reader positioned at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Channel(
            channelId = channelId ?: throw Util.missingProperty("channelId", "channel_id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Channel?) {
        // Null input is rejected; wrap the adapter with nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channel_id")
        intAdapter.toJson(writer, value.channelId)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
