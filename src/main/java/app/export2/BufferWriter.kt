/*
 * Takes each mixed frame, turns its timestamp into microseconds, passes the rewound buffer to the
 * thread's encoder, then releases the frame.
 */
package app.export2

import app.media5.FrameBuffer

internal class BufferWriter(
    val thread: ExportAudioThread,
) : Function1<FrameBuffer, Unit> {

    override fun invoke(frame: FrameBuffer) {
        frame.buffer.rewind()
        with(frame) {
            // The timestamp is multiplied by one million, so 1.5 becomes 1500000.
            val ptsUs = (timestamp.toDouble() * 1000000).toLong()
            thread.encoderWriter.encodeBuffer(ptsUs, buffer)
            release()
        }
    }

}
