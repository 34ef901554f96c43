/*
 * Converts between a Group and a JSON object with the keys name, group_id and channels. fromJson
 * stores each recognized value in a nullable local and builds the Group only once the object is
 * closed, while toJson writes the three keys in a fixed order. The three member adapters are
 * fetched from Moshi once, at construction, and reused on every call.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GroupJsonAdapter(moshi: Moshi) : JsonAdapter<Group>() {
    /**
     * The position of each name is the index selectName returns: name is 0, group_id is 1 and
     * channels is 2. Reordering this list means renumbering the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "group_id", "channels")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "groupId")
    private val channelsAdapter: JsonAdapter<List<Channel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Channel::class.java),
            emptySet(), "channels")

    override fun fromJson(reader: JsonReader): Group {
        var name: String? = null
        var groupId: Int? = null
        var channels: List<Channel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice overwrites the earlier value. An unknown key gives -1 and
            // is left unread, so its name is skipped before its value.
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name",
                    "name",
                    reader)
                1 -> groupId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "groupId",
                    "group_id",
                    reader)
                2 -> channels = channelsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "channels",
                    "channels",
                    reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only here, after the whole object is read. A key that never appeared
        // throws missingProperty, while an explicit null has already thrown unexpectedNull above.
        return Group(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            groupId = groupId ?: throw Util.missingProperty("groupId", "group_id", reader),
            channels = channels ?: throw Util.missingProperty("channels", "channels", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Group?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("group_id")
        intAdapter.toJson(writer, value_.groupId)
        writer.name("channels")
        channelsAdapter.toJson(writer, value_.channels)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Group)"
}
