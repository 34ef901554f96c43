package app.muxer

import app.dispatch.DownloadCallback
import app.export.ExportListener
import java.io.File

/**
 * Hands a file that the muxer finished writing on to the export's listener; a failed file is not
 * handed on (the encoder's error listener hears of it).
 */
class Muxer(private val listener: ExportListener) : DownloadCallback {
    override fun onResult(path: File, downloadTime: Long, error: Exception?) {
        if (error == null) {
            listener.onFinished(path)
        }
    }
}
