/*
 * Moshi adapter converting between a JSON object with a categories array and Data, delegating each
 * element to the Category adapter and skipping any other keys.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types

class DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {
    private val options: JsonReader.Options = JsonReader.Options.of("categories")
    /**
     * Built from a parameterized List<Category> type so Moshi supplies a list adapter for the
     * array.
     */
    private val listOfCategoryAdapter: JsonAdapter<List<Category>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java),
                      emptySet(), "categories")

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Data").append(')')
    }

    /**
     * Example: {"categories":[]} yields Data with an empty list; {} or a null categories value
     * throws, so an empty array is needed to send no categories.
     */
    override fun fromJson(reader: JsonReader): Data {
        var categories: List<Category>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> categories = listOfCategoryAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("categories", "categories", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The check runs after endObject, so a missing key is detected only once the whole object
        // is consumed.
        return Data(categories = categories
            ?: throw Util.missingProperty("categories", "categories", reader))
    }

    override fun toJson(writer: JsonWriter, value: Data?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categories")
        listOfCategoryAdapter.toJson(writer, value.categories)
        writer.endObject()
    }
}
