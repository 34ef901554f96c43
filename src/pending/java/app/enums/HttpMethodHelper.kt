/*
 * Converts HTTP method codes to names, parses text-path method names, checks three parameters for
 * null, and passes a property through a cast as a Transformer. As a listener event it calls
 * EditorFragment.onPlaybackSuspended.
 */
package app.enums

import animation.OrdinalArrays
import hv.Transformer
import kotlin.jvm.internal.Intrinsics
import z4.DecoderCounters

class HttpMethodHelper() : v4.ListenerSet.Event, Transformer {
    constructor(eventTime: EditorFragment.EventTime, counters: DecoderCounters) : this()

    override operator fun invoke(target: Any?) {
        (target as EditorFragment).onPlaybackSuspended()
    }

    companion object {
        @JvmStatic
        fun checkNotNullParams(
            endpointName: String?,
            value2: String,
            baseUrl: String?,
            apiKey: String,
            endpointPath: String?,
            method: String
        ) {
            // Each nullable value is checked against the name that follows it, so a null
            // endpointName throws with value2 as its parameter name.
            Intrinsics.checkNotNullParameter(endpointName, value2)
            Intrinsics.checkNotNullParameter(baseUrl, apiKey)
            Intrinsics.checkNotNullParameter(endpointPath, method)
        }

        @JvmStatic
        fun _values(): IntArray = OrdinalArrays.range(9)

        @JvmStatic
        fun httpMethodName(value: Int): String = when (value) {
            1 -> "POST"
            2 -> "GET"
            3 -> "HEAD"
            4 -> "PUT"
            5 -> "DELETE"
            6 -> "PATCH"
            7 -> "TRACE"
            8 -> "OPTIONS"
            9 -> "CONNECT"
            else -> throw NullPointerException()
        }

        @JvmStatic
        fun httpMethodConstant(value: Int): String = when (value) {
            1 -> "POST"
            2 -> "GET"
            3 -> "HEAD"
            4 -> "PUT"
            5 -> "DELETE"
            6 -> "PATCH"
            7 -> "TRACE"
            8 -> "OPTIONS"
            9 -> "CONNECT"
            else -> "null"
        }

        @JvmStatic
        fun parseTextPathMethod(name: String?): Int {
            return when (name) {
                null -> throw NullPointerException("Name is null")
                "align" -> 1
                "stretch" -> 2
                else -> throw IllegalArgumentException("No enum constant com.horcrux.svg.TextProperties.TextPathMethod.".plus(name))
            }
        }
    }

    /**
     * A null property passes through as null; any non-null value that is not a Property throws
     * ClassCastException.
     */
    override fun apply(property: Any?): Any? = property as g6.Property?
}
