/*
 * Runs the music generator's JSON models through a Moshi instance with no added adapters. A
 * library answer is read into categories, groups and channels. A track request is written with its
 * method and params, and a task status missing its link is rejected.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/**
 * The music generator's requests and answers go through the generated adapters that Moshi finds
 * by the models' names.
 */
class TallarelJsonTest {

    /**
     * No adapters are registered, so Moshi must resolve each model class on its own.
     */
    private val moshi = Moshi.Builder().build()

    @Test
    fun theLibraryAnswerIsReadAndATrackRequestIsWrittenWithItsPat() {
        val answer = """{"data":{"categories":[{"category_id":3,"name":"Calm","playlist":"p1",
            "groups":[{"name":"Piano","group_id":7,"channels":[{"channel_id":11,"name":"Soft"}]}]}]},"error":null}"""

        // The !! is needed because fromJson gives null only for a JSON null, and this answer is an
        // object.
        val response = moshi.adapter(GetPlayMusicResponse::class.java).fromJson(answer)!!

        val category = response.data!!.categories.single()
        assertEquals("Calm" to "p1", category.name to category.playlist)
        assertEquals(Group("Piano", 7, listOf(Channel(11, "Soft"))), category.groups.single())

        // The first argument comes out as "pat" and the last as "tracks_count"; every value is
        // passed as a string, positionally.
        val request = RequestTrackRequestParams(params = RequestTrackParams("token", "p1", "30", "mp3", "2", "128", "1"))
        val json = JSONObject(moshi.adapter(RequestTrackRequestParams::class.java).toJson(request))
        // No method is passed in the constructor above, so "RequestTrack" comes from the model's
        // default.
        assertEquals("RequestTrack", json.getString("method"))
        assertEquals("token", json.getJSONObject("params").getString("pat"))
        assertEquals("1", json.getJSONObject("params").getString("tracks_count"))
    }

    @Test
    fun aTaskWithoutItsLinkIsRefused() {
        // Every field of the task is present except the link, so the missing link alone causes the
        // JsonDataException.
        val status = """{"data":{"tasks":[{"task_id":"t1","task_status_code":1,"task_status_text":"ready"}]},"error":null}"""

        assertThrows(JsonDataException::class.java) {
            moshi.adapter(TrackStatusResponse::class.java).fromJson(status)
        }
    }
}
