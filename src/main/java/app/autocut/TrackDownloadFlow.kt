/*
 * Runs one track download into a FlowCollector: emits Empty, then Progress 0, and takes the body
 * from the data source's pending download or a new request. It then copies the body to a randomly
 * named .mp3 under tracksDir and emits Success with that file. An Exception thrown after Empty is
 * logged and emitted as Error with its message.
 */
package app.autocut

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import logging.LoggerHolder
import java.io.File
import java.util.UUID

internal class TrackDownloadFlow(private val trackUrl: String,
                                 private val trackId: String,
                                 private val dataSource: AutoCutDataSource) {

    suspend fun collect(collector: FlowCollector<TrackResult>) {
        val startMessage = "Download track = ${trackUrl}"
        Log.d("AutoCut", startMessage)
        LoggerHolder.logger?.log("AutoCut", startMessage)
        collector.emit(TrackResult.Empty)
        try {
            collector.emit(TrackResult.Progress(trackId, 0))

            // Reuse the download started in advance, if there is one
            val pendingDownload = dataSource.pendingDownload
            // A pending download is cleared and then awaited once, so the next call fetches again.
            val body = if (pendingDownload == null) dataSource.api.downloadTrack(trackUrl)
            else {
                dataSource.pendingDownload = null
                val result = pendingDownload.await()
                result
            }

            val tracksFile = File(dataSource.tracksDir)
            // mkdir creates only the last level, so autoCutDir must already exist; if it does not,
            // opening the file below throws and the catch emits Error.
            if (!tracksFile.exists()) tracksFile.mkdir()

            // A random UUID name keeps repeated downloads of the same track from overwriting each
            // other.
            val track = File("${dataSource.tracksDir}/${UUID.randomUUID()}.mp3")
            val savedMessage = "Track is downloaded = ${trackUrl}. Save to = ${track}"
            Log.d("AutoCut", savedMessage)
            LoggerHolder.logger?.log("AutoCut", savedMessage)
            val inputStream = body.byteStream()
            // Both use blocks close the file and the body even when a read or write throws; the
            // loop stops when read returns -1 at end of stream.
            body.use { track.outputStream().use { outputStream ->
                val bytes = ByteArray(196608)
                var read = inputStream.read(bytes)
                while (read >= 0) {
                    outputStream.write(bytes, 0, read)
                    read = inputStream.read(bytes)
                }
            } }

            collector.emit(TrackResult.Success(trackId, track))
        } catch (e: Exception) {
            val errorMessage = "Cannot download or save audio track = ${trackUrl}!"
            Log.w("AutoCut", errorMessage, null)
            LoggerHolder.logger?.log("AutoCut", errorMessage)
            collector.emit(TrackResult.Error(e.message))
        }
    }
}
