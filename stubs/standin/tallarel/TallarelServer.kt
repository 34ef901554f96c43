// Stand-in for the Tallarel music-generation service (its v2 API, a server that can't be had here):
// a small server on this machine that the app's TallarelApiClient reaches through the system
// property tallarel.api.url. It grants access tokens, lists the catalogue it is given and
// generates the requested tracks for real, as tones encoded by this machine's ffmpeg.
package standin.tallarel

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

class TallarelServer(private val catalogue: List<Genre>, private val trackDir: File) {

    class Channel(val id: Int, val name: String)
    class Mood(val id: Int, val name: String, val channels: List<Channel>)
    class Genre(val id: Int, val name: String, val moods: List<Mood>)

    private class Task(val id: String, val file: File) {
        @Volatile var statusCode = IN_PROGRESS
    }

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val encoder = Executors.newSingleThreadExecutor()

    /** The tasks of each access token, in the order they were requested. */
    private val tasks = ConcurrentHashMap<String, MutableList<Task>>()

    /** The API's base URL, for tallarel.api.url. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/v2/"

    fun start(): TallarelServer {
        server.createContext("/v2/") { exchange -> exchange.use { answer(it) } }
        server.createContext("/tracks/") { exchange -> exchange.use { download(it) } }
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
        encoder.shutdownNow()
    }

    private fun answer(exchange: HttpExchange) {
        val request = JSONObject(exchange.requestBody.readBytes().decodeToString())
        val params = request.getJSONObject("params")
        val method = exchange.requestURI.path.removePrefix("/v2/")
        val pat = params.optString("pat")
        val response = when {
            method == "GetServiceAccess" -> {
                val token = UUID.randomUUID().toString()
                tasks[token] = mutableListOf()
                JSONObject().put("data", JSONObject().put("code", "0").put("text", "OK").put("pat", token))
            }
            !tasks.containsKey(pat) -> error(401, "Unknown access token")
            method == "GetPlayMusic" -> JSONObject().put("data", JSONObject().put("categories", categories()))
            method == "RequestTrack" -> requestTracks(pat, params)
            method == "TrackStatus" -> taskList(tasks.getValue(pat))
            else -> error(404, "Unknown method $method")
        }
        val body = response.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun error(code: Int, text: String) =
        JSONObject().put("error", JSONObject().put("code", code).put("text", text))

    private fun categories() = JSONArray(catalogue.map { genre ->
        JSONObject().put("category_id", genre.id).put("name", genre.name).put("playlist", "${genre.id}")
            .put("groups", JSONArray(genre.moods.map { mood ->
                JSONObject().put("name", mood.name).put("group_id", mood.id)
                    .put("channels", JSONArray(mood.channels.map { JSONObject().put("channel_id", it.id).put("name", it.name) }))
            }))
    })

    /** Queues one task a track; each is encoded in turn and reported done once its file is written. */
    private fun requestTracks(pat: String, params: JSONObject): JSONObject {
        val playlist = params.getString("playlist")
        val ids = playlist.split(".").map { it.toIntOrNull() }
        val genre = catalogue.firstOrNull { it.id == ids.getOrNull(0) }
        val mood = genre?.moods?.firstOrNull { it.id == ids.getOrNull(1) }
        mood?.channels?.firstOrNull { it.id == ids.getOrNull(2) } ?: return error(400, "Unknown playlist $playlist")
        val format = params.getString("format")
        val count = params.getString("tracks_count").toInt()
        val batch = (0 until count).map { index ->
            val task = Task(UUID.randomUUID().toString(), File(trackDir, "${UUID.randomUUID()}.$format"))
            // Each track of a playlist gets its own pitch.
            val frequency = 220 + 20 * ((playlist.hashCode() and 0xff) + index)
            encoder.execute { encode(task, frequency, params.getString("duration"), params.getString("bitrate")) }
            task
        }
        tasks.getValue(pat) += batch
        return taskList(batch)
    }

    private fun encode(task: Task, frequency: Int, durationSec: String, bitrate: String) {
        val process = ProcessBuilder(
            "ffmpeg", "-nostdin", "-loglevel", "error", "-y", "-f", "lavfi",
            "-i", "sine=frequency=$frequency:duration=$durationSec", "-b:a", "${bitrate}k", task.file.path
        ).redirectErrorStream(true).start()
        process.inputStream.readBytes()
        task.statusCode = if (process.waitFor() == 0) DONE else FAILED
    }

    private fun taskList(list: List<Task>) = JSONObject().put("data", JSONObject().put("tasks", JSONArray(list.map {
        JSONObject().put("task_id", it.id).put("task_status_code", it.statusCode)
            .put("task_status_text", STATUS_TEXT.getValue(it.statusCode))
            .put("download_link", if (it.statusCode == DONE) "http://127.0.0.1:${server.address.port}/tracks/${it.file.name}" else "")
    })))

    private fun download(exchange: HttpExchange) {
        val file = File(trackDir, exchange.requestURI.path.removePrefix("/tracks/"))
        if (file.parentFile != trackDir || !file.isFile) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        exchange.sendResponseHeaders(200, file.length())
        file.inputStream().use { it.copyTo(exchange.responseBody) }
    }

    private companion object {
        const val IN_PROGRESS = 1
        const val DONE = 2
        const val FAILED = 3
        val STATUS_TEXT = mapOf(IN_PROGRESS to "in progress", DONE to "done", FAILED to "failed")
    }
}
