/*
 * Reads the AR effects server's response through a Moshi adapter for RemoteEffectsResponse. It
 * checks that a type given as null becomes a null field, that a response survives a write and read
 * back, and that a missing required field or effects list raises JsonDataException.
 */
package com.fenriro.sdk.arcloud

import com.fenriro.sdk.arcloud.data.source.model.RemoteEffect
import com.fenriro.sdk.arcloud.data.source.model.RemoteEffectsResponse
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RemoteEffectsJsonTest {

    // Moshi finds the adapters by the names its code generator gives them.
    private val adapter = Moshi.Builder().build().adapter(RemoteEffectsResponse::class.java)

    @Test
    fun effectsServerResponseIsReadWithItsOptionalType() {
        val response = adapter.fromJson(
            """{"effects": [
                {"URL": "https://ar/a.zip", "Preview": "https://ar/a.png", "ETag": "1", "type": "mask", "size": 3},
                {"URL": "https://ar/b.zip", "Preview": "https://ar/b.png", "ETag": "2", "type": null}
            ]}"""
        )!!
        assertEquals(
            listOf(
                RemoteEffect("https://ar/a.zip", "https://ar/a.png", "1", "mask"),
                RemoteEffect("https://ar/b.zip", "https://ar/b.png", "2", null)
            ),
            response.effects
        )
        // Writing the parsed response and reading it back gives an equal value.
        assertEquals(response, adapter.fromJson(adapter.toJson(response)))
    }

    @Test
    fun requiredFieldsMustBeThere() {
        assertThrows(JsonDataException::class.java) {
            // Both entries lack ETag and type.
            adapter.fromJson("""{"effects": [{"URL": "u", "Preview": "p"}]}""")
        }
        // Both an effects list given as null and no effects key at all throw.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"effects": null}""") }
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{}""") }
    }
}
