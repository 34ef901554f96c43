/*
 * Captures stereo 16-bit PCM from the microphone at 48 kHz for a set duration and keeps it in
 * memory, both as raw bytes and as a list of samples. prepare must run first, because it builds
 * the AudioRecord and the empty sample holder that startRecording and the getters use.
 * startRecording sets a position marker on the record and launches a loop that keeps reading
 * chunks and growing pcmData. When the marker fires, stop cancels the loop and the bytes are
 * trimmed to the requested length before onFinished is called. Failures go to the listener passed
 * to prepare rather than being thrown.
 */
package voicerecording

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import app.background.SoundRawData
import app.editor.ErrorListener
import app.editor.VoiceRecorder
import app.effects.ui.AudioFileRepository
import app.media5.MediaFileNameHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

class AndroidMediaVoiceRecorder(private val dependencies: MediaFileNameHelper, private val storageProvider: AudioFileRepository) :
    app.editor.VoiceRecorder, CoroutineScope {

    companion object {
        private const val RECORDER_SAMPLE_RATE = 48_000
        private const val RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_STEREO
        private const val RECORDER_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        private const val RECORDER_BUFFER_CAPACITY_SEC = 120L
    }

    /**
     * The reading loop, which stop, release and each new startRecording cancel.
     */
    private var recordingJob: Job? = null
    private var audioRecord: AudioRecord? = null
    private var bufferSize = 0
    private var errorListener: ErrorListener? = null

    /**
     * Every sample of the current take, rebuilt after each read; it is null before prepare and
     * after release, and the loop then leaves it null.
     */
    private var pcmChunk: SoundRawData? = null
    /**
     * Little-endian bytes of the current take; the loop and the marker callback replace this array
     * under the lock on this recorder rather than editing it.
     */
    private var pcmData = byteArrayOf()

    override fun prepare(errorListener: ErrorListener) {
        this.errorListener = errorListener
        bufferSize =
            TimeUnit.MILLISECONDS.toSeconds(RECORDER_BUFFER_CAPACITY_SEC).toInt() * RECORDER_SAMPLE_RATE
        // The requested record buffer is 16 bytes for each unit of bufferSize, which matches the
        // fallback below that divides the platform minimum by 16.
        val targetBufferSize = bufferSize * Short.SIZE_BYTES * 4 * 2
        val minBufferSize =
            AudioRecord.getMinBufferSize(RECORDER_SAMPLE_RATE, RECORDER_CHANNELS, RECORDER_AUDIO_FORMAT)
        // If the platform minimum is larger, say 7680 bytes, the record is built with 7680 and
        // bufferSize becomes 480, so after the later multiply by 8 each read asks for 3840 bytes.
        val recfmt = if (targetBufferSize < minBufferSize) {
            bufferSize = minBufferSize / 16
            minBufferSize
        } else targetBufferSize

        val record = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            RECORDER_SAMPLE_RATE,
            RECORDER_CHANNELS,
            RECORDER_AUDIO_FORMAT,
            recfmt
        )

        // The failure is only reported, and the record is still stored below.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            errorListener.onError(RuntimeException("AudioRecord Initialization failed: ${record.state}"))
        }

        // size in bytes of each chunk read by the recording loop
        bufferSize *= 4 * 2
        audioRecord = record
        pcmChunk = SoundRawData(RECORDER_SAMPLE_RATE, RECORDER_CHANNELS, emptyList())
    }

    /**
     * True only while the platform record is capturing, so it is false before prepare and after
     * release.
     */
    override val isRecording: Boolean
        get() = audioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING

    override fun stop() {
        // Cancelling first stops the loop from appending further reads, and a RuntimeException
        // from the platform stop goes to the listener.
        recordingJob?.cancel()
        try {
            audioRecord?.stop()
        } catch (e: RuntimeException) {
            errorListener?.onError(e)
        }
    }

    override fun startRecording(duration: Long, onFinished: () -> Unit) {
        // Each take starts from empty bytes, and the old job is cancelled so that two loops never
        // append to the same take.
        pcmData = byteArrayOf()
        recordingJob?.cancel()
        try {
            audioRecord?.let {
                // The marker is counted in frames, with 48 frames for each unit of duration (one
                // millisecond at 48 kHz), so a duration of 1000 gives 48000.
                val markerPos = (duration * 192).toInt() / 4
                it.notificationMarkerPosition = markerPos
                it.setRecordPositionUpdateListener(object : AudioRecord.OnRecordPositionUpdateListener {
                    override fun onMarkerReached(recorder: AudioRecord?) {
                        stop()
                        // Frames become bytes at two channels of two bytes each, so 48000 frames
                        // keep the first 192000 bytes, and a shorter take is kept whole.
                        val trimTo = markerPos * 2 * 2
                        // Under the read loop's lock, after stop cancelled it, so no read still
                        // running writes its longer copy over the trimmed take.
                        synchronized(this@AndroidMediaVoiceRecorder) {
                            pcmData = pcmData.let { buff -> buff.copyOfRange(0, if (trimTo > buff.size) buff.size else trimTo) }
                        }
                        onFinished()
                    }
                    override fun onPeriodicNotification(recorder: AudioRecord?) {}
                })
                it.startRecording()
            }
        } catch (e: RuntimeException) {
            errorListener?.onError(e)
        }
        // Runs on Dispatchers.Default, so the blocking reads happen off the caller's thread.
        recordingJob = launch  {
            while (isActive) {
                // A new array for each read, because its contents are copied into pcmData
                // afterwards.
                val buffer = ByteArray(bufferSize)
                val readSize = audioRecord?.read(buffer, 0, buffer.size) ?: 0
                if (readSize < 0) {
                    errorListener?.onError(
                        RuntimeException(
                            "AudioRecord exception: ${
                                when (readSize) {
                                    AudioRecord.ERROR_DEAD_OBJECT -> "AudioRecord.ERROR_DEAD_OBJECT"
                                    AudioRecord.ERROR_INVALID_OPERATION -> "AudioRecord.ERROR_INVALID_OPERATION"
                                    AudioRecord.ERROR_BAD_VALUE -> "AudioRecord.ERROR_BAD_VALUE"
                                    AudioRecord.ERROR -> "AudioRecord.ERROR"
                                    else -> "Unknown error"
                                }
                            }"
                        )
                    )
                    // A failed read (a dead or unready record, a bad buffer) fails the same way again, so
                    // the take ends at the first one.
                    break
                }
                // Grows pcmData by one chunk into a new array, so an array already returned by
                // getPcmData is not changed by later reads.
                val result = synchronized(this@AndroidMediaVoiceRecorder) {
                    // A read that ends after the marker stopped the take is dropped.
                    if (!isActive) return@launch
                    val data = pcmData
                    val oldSize = data.size
                    data.copyOf(oldSize + buffer.size).also {
                        System.arraycopy(buffer, 0, it, oldSize, buffer.size)
                        pcmData = it
                    }
                }
                // Decodes the whole take so far, not only the new chunk, as little-endian 16-bit
                // samples with left and right interleaved.
                val shortData = ShortArray(result.size / Short.SIZE_BYTES)
                ByteBuffer.wrap(result)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .asShortBuffer()
                    .get(shortData)
                // Keeps the sample rate and channel mask set in prepare.
                pcmChunk = pcmChunk?.let {
                    SoundRawData(
                        it.sampleRate,
                        it.channels,
                        shortData.asList()
                    )
                }
            }
        }
    }

    /**
     * The name comes from the current time through the helper's formatter, and the file sits under
     * the repository's outputFile.
     */
    override fun createOutputFile(): File {
        return File(
            storageProvider.createProjectFiles(null).outputFile,
            "voice_record_${dependencies.dateFormatter.value.format(Date())}.wav"
        )
    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    /**
     * The loop is cancelled before the record is freed, and pcmData is kept so getPcmData still
     * returns the last take.
     */
    override fun release() {
        recordingJob?.cancel()
        audioRecord?.release()
        audioRecord = null
        errorListener = null
        pcmChunk = null
    }

    override val pcmChunk1: SoundRawData?
        get() = pcmChunk

    override fun getPcmData(): ByteArray = pcmData

    override fun clearRecordedData() {
        pcmData = byteArrayOf()
    }

    /**
     * This context has no Job, so stop and release cancel only the launched job itself.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default
}
