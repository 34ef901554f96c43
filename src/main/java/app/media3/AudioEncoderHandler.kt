package app.media3

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.os.Message
import android.os.ParcelUuid
import app.encoder.sync.EncoderSync
import worker.WeakHandler
import worker.WorkerThread as BaseWorkerThread
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Records the microphone for [MuxerWrapper]. Message 1 starts an [AudioRecord], whose periodic
 * callback ([AudioPositionListener]) reads and delivers the samples; message 2 sets the last
 * presentation time, split into arg1 (high) and arg2 (low), at which the recording ends.
 */
class AudioEncoderHandler(thread: AudioThread) : WeakHandler<AudioEncoderHandler.AudioThread>(thread) {

    /** The muxer's state as the encoders see it. */
    interface Callback {
        val isReady: Boolean
        val canExport: Boolean
    }

    override fun handleMessage(msg: Message) {
        val thread = owner ?: return
        when (msg.what) {
            1 -> thread.startRecording(this)
            2 -> thread.maxDurationUs = (msg.arg1.toLong() shl 32) or (msg.arg2.toLong() and 0xFFFFFFFFL)
            else -> throw IllegalArgumentException("Unknown Message ${msg.what}")
        }
    }

    /** Buffers held back instead of delivered while a [Pending] is set. */
    class Pending {
        @JvmField
        val queue = ConcurrentLinkedQueue<ByteBuffer>()
    }

    /**
     * Presentation times are nanoseconds on the muxer's clock: the start plus the time since, over
     * [speed], as the video frames are stamped.
     */
    class AudioThread(
        @JvmField val sink: PacketSink,
        @JvmField val muxerListener: MuxerWrapper,
        @JvmField val startTimeNanos: Long,
        speed: Float,
        @JvmField val uuid: ParcelUuid,
        private val enableEchoCanceler: Boolean,
        @JvmField val sync: EncoderSync?,
    ) : BaseWorkerThread<AudioEncoderHandler>("EncoderThreadMic") {
        @JvmField
        val timeScale = 1.0 / speed

        @JvmField
        var presentationTimeUs = startTimeNanos

        @JvmField
        val bufferSize = maxOf(
            AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT),
            4096,
        )

        @JvmField
        var record: AudioRecord? = null

        private var echoCanceler: AcousticEchoCanceler? = null

        @JvmField
        var pending: Pending? = null

        @Volatile
        @JvmField
        var maxDurationUs = Long.MAX_VALUE

        override fun createHandler() = AudioEncoderHandler(this)

        fun startRecording(handler: AudioEncoderHandler) {
            val record = AudioRecord(
                MediaRecorder.AudioSource.CAMCORDER,
                48000,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize * 2,
            )
            this.record = record
            if (enableEchoCanceler && AcousticEchoCanceler.isAvailable()) {
                echoCanceler = AcousticEchoCanceler.create(record.audioSessionId)?.apply { enabled = true }
            }
            record.positionNotificationPeriod = bufferSize / 4
            record.setRecordPositionUpdateListener(AudioPositionListener(this), handler)
            record.startRecording()
        }

        /** Ends the recording: the audio encoder finishes what was delivered, then the muxer hears of it. */
        fun finish() {
            record?.run {
                stop()
                release()
            }
            record = null
            echoCanceler?.release()
            echoCanceler = null
            muxerListener.stopRequested = true
            muxerListener.audioSource?.start()
            quitLooper()
        }
    }
}
