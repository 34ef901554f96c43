package app.camera

import app.media5.FrameBuffer
import java.nio.Buffer

class RecordingWriteAction(val writer: WavWriter) : (FrameBuffer) -> Unit {
    override fun invoke(frame: FrameBuffer) {
        // After the writer finishes, frames are skipped but still released. The lock keeps a
        // frame from landing in the header while the recording's end rewrites it.
        synchronized(writer) {
            if (writer.finished.not()) {
                (frame.buffer as Buffer).rewind()
                val arr = ByteArray(frame.buffer.remaining())
                frame.buffer.get(arr)
                writer.file.write(arr)
            }
        }
        // Runs on both paths so no frame is left unreleased.
        frame.release()
    }
}
