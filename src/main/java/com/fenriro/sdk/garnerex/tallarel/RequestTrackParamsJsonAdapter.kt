/*
 * Converts a RequestTrackParams to and from a JSON object with seven string keys, all required and
 * none allowed to be null. fromJson collects each key into a nullable local and skips unknown
 * keys. Only after the object closes does it check that every key was present and call the
 * constructor, passing pat through as an argument. toJson writes the same seven keys in a fixed
 * order, so the output order does not follow the input order.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RequestTrackParamsJsonAdapter(moshi: Moshi) : JsonAdapter<RequestTrackParams>() {
    /**
     * The position of each name is the index selectName returns, so pat is 0 and tracks_count is
     * 6. The when branches below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pat", "playlist", "duration",
        "format", "intencity", "bitrate", "tracks_count")
    /**
     * A single String adapter is shared by all seven keys, so changing it changes how every field
     * is read and written.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "tallarelPAT")

    override fun fromJson(reader: JsonReader): RequestTrackParams {
        var pat: String? = null
        var playlist: String? = null
        var duration: String? = null
        var format: String? = null
        var intencity: String? = null
        var bitrate: String? = null
        var tracksCount: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Errors for the pat key name the property tallarelPAT because that is where the
                // value is written back from.
                0 -> pat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tallarelPAT",
                    "pat", reader)
                1 -> playlist = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playlist",
                    "playlist", reader)
                2 -> duration = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
                    "duration", reader)
                3 -> format = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("format",
                    "format", reader)
                4 -> intencity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("intencity",
                    "intencity", reader)
                5 -> bitrate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bitrate",
                    "bitrate", reader)
                // The JSON key tracks_count maps to the Kotlin name tracksCount, which is why the
                // error calls pass both names.
                6 -> tracksCount = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("tracksCount", "tracks_count", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order, so with both playlist and bitrate absent the
        // error names playlist. Values pass through unchanged, so a tracks_count of "10" stays the
        // string "10".
        return RequestTrackParams(
            pat = pat ?: throw Util.missingProperty("tallarelPAT", "pat", reader),
            playlist = playlist ?: throw Util.missingProperty("playlist", "playlist", reader),
            duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
            format = format ?: throw Util.missingProperty("format", "format", reader),
            intencity = intencity ?: throw Util.missingProperty("intencity", "intencity", reader),
            bitrate = bitrate ?: throw Util.missingProperty("bitrate", "bitrate", reader),
            tracksCount = tracksCount ?: throw Util.missingProperty("tracksCount", "tracks_count", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RequestTrackParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pat")
        // The value under pat is read from the pat property, so a read followed by a write keeps the key
        // pat.
        stringAdapter.toJson(writer, value_.pat)
        writer.name("playlist")
        stringAdapter.toJson(writer, value_.playlist)
        writer.name("duration")
        stringAdapter.toJson(writer, value_.duration)
        writer.name("format")
        stringAdapter.toJson(writer, value_.format)
        writer.name("intencity")
        stringAdapter.toJson(writer, value_.intencity)
        writer.name("bitrate")
        stringAdapter.toJson(writer, value_.bitrate)
        writer.name("tracks_count")
        stringAdapter.toJson(writer, value_.tracksCount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RequestTrackParams)"
}
