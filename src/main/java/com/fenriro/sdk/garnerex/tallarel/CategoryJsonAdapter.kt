/*
 * Moshi adapter converting between a JSON object and Category. fromJson collects the four keys in
 * any order into nullable locals through int, string and list-of-Group adapters taken from the
 * shared Moshi instance, skips unknown keys, and builds the Category only after the object closes;
 * toJson writes the fields in a fixed order.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types

class CategoryJsonAdapter(moshi: Moshi) : JsonAdapter<Category>() {
    /**
     * Index order must match the when branches in fromJson: 0 category_id, 1 name, 2 playlist, 3
     * groups.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("category_id", "name", "playlist", "groups")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "categoryId")
    /**
     * One string adapter serves both name and playlist.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * The parameterized List<Group> type lets Moshi pick a list adapter whose elements are decoded
     * by the Group adapter.
     */
    private val listOfGroupAdapter: JsonAdapter<List<Group>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Group::class.java),
                emptySet(), "groups")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Category").append(')')
    }

    /**
     * Example: {"category_id":5,"name":"A","playlist":"p","groups":[],"x":1} gives Category(5, A,
     * p, empty list) with x skipped; leaving out groups throws a missing-property error instead.
     */
    override fun fromJson(reader: JsonReader): Category {
        var categoryId: Int? = null
        var name: String? = null
        var playlist: String? = null
        var groups: List<Group>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> categoryId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("categoryId", "category_id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> playlist = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("playlist", "playlist", reader)
                3 -> groups = listOfGroupAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("groups", "groups", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped as well, or the next selectName would land on it
                    // instead of on a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order, so only the first absent field is reported.
        return Category(
            categoryId = categoryId ?: throw Util.missingProperty("categoryId", "category_id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            playlist = playlist ?: throw Util.missingProperty("playlist", "playlist", reader),
            groups = groups ?: throw Util.missingProperty("groups", "groups", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Category?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category_id")
        intAdapter.toJson(writer, value.categoryId)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("playlist")
        stringAdapter.toJson(writer, value.playlist)
        writer.name("groups")
        listOfGroupAdapter.toJson(writer, value.groups)
        writer.endObject()
    }
}
