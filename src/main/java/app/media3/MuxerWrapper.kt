/*
 * Collects encoded video and, when audio sources are configured, AAC audio into one MPEG-4 file
 * through MediaMuxer, and can copy the audio into a second MPEG-4 file. The calls must come in
 * this order: prepare() readies the encoders, each encoder calls addTrack() and then start(), and
 * the muxer starts only after every expected track has called start(). startRecording() creates
 * the worker handlers and stopRecording() sends them stop messages. Each encoder then calls
 * stop(), and the muxers are released after the last one. Completion is tracked with volatile
 * flags, and tryFinish() reports the result to the listener once. Most methods synchronize on the
 * instance, and a separate ReentrantLock blocks startRecording() until the audio thread signals.
 */
package app.media3

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaMuxer.OutputFormat
import android.net.Uri
import android.util.Log
import android.util.Size
import app.dispatch.DownloadCallback
import app.encoder.sync.EncoderEventListener
import app.encoder.sync.EncoderSync
import app.media5.MediaDurationReader
import app.params.ParametersHolder
import logging.LoggerHolder
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Both log sinks share this tag, which is the same as the one used in VideoEncoder.
 */
private const val TAG = "MediaEncoder"

/**
 * Muxes the encoded video track and the optional audio track into the output file.
 * The audio track may also be written to a separate export file.
 */
class MuxerWrapper @Throws(IOException::class) constructor(
  private val listener: DownloadCallback?,
  private val audioFactory: WorkerFactory,
  outputPath: String,
  private val config: AudioEncodeData,
  private val eventListener: EncoderEventListener?,
  @JvmField var startTimeNanos: Long?,
  private val frameRate: Float,
  format: MediaFormat?,
  size: Size,
  highQuality: Boolean,
) : WorkerThread.Config,
  VideoEncoderHandler.EncodeListener,
  AudioEncoderHandler.Callback {

  /**
   * This flag decides how many tracks the muxer waits for (two with audio, one without), whether
   * an AAC encoder exists, and what counts as finished.
   */
  private val recordAudio = !config.sources.isEmpty()
  private val outputFile: File

  private val muxer: MediaMuxer
  /**
   * Stays null unless the extra audio URI is some object other than Uri.EMPTY.
   */
  private val exportMuxer: MediaMuxer?
  private var trackCount = 0

  val videoEncoder: VideoEncoder
  private val audioEncoder: AacMediaEncoder?


  private val expectedTracks = if (recordAudio) 2 else 1

  /**
   * Becomes true in start() only once trackCount reaches the expected track count, and false again
   * in stop().
   */
  private var started = false

  private var videoWorker: VideoEncoderHandler? = null
  @JvmField var audioSource: WorkerThread? = null
  private var audioWorker: AudioEncoderHandler? = null

  /**
   * Prevents a second report after a normal finish; the failed branch in tryFinish() does not
   * check it.
   */
  @Volatile
  private var exported = false

  @Volatile
  var videoFinished = false

  @Volatile
  private var audioFinished = false

  @Volatile
  var stopRequested = false
  /**
   * Stays -1 until addTrack() is called with isAudio, and writeSampleData() uses it to tell audio
   * samples apart.
   */
  private var audioTrackIndex = -1
  var failed = false
  /**
   * Holds the presentation time, in microseconds, of the last audio sample written; 0 means none
   * has been written yet.
   */
  private var lastPresentationTime = 0L

  /**
   * startRecording() waits on this condition while holding the lock, so it returns only after
   * something signals lockCondition.
   */
  val lock = ReentrantLock()
  val lockCondition: Condition = lock.newCondition()
  /**
   * Is created only when the config has a mic source, and is handed to the audio thread.
   */
  @JvmField val encoderSync: EncoderSync?

  init {
    // A NullPointerException here is rethrown as IllegalArgumentException with a
    // storage-permission message.
    try {
      outputFile = File(outputPath)
    } catch (e: NullPointerException) {
      throw IllegalArgumentException(
        "This app has no permission of writing external storage." +
            "pathname parameter is null."
      )
    }

    muxer = MediaMuxer(outputFile.absolutePath, OutputFormat.MUXER_OUTPUT_MPEG_4)
    val requestExportAudio = config.extraAudioSourceUri !== Uri.EMPTY
    logger("Muxer. Output file = ${outputFile.absolutePath}; mRecordAudio = $recordAudio" +
            "; requestExportAudio = $requestExportAudio")
    // If the export muxer cannot be created, the main muxer is released before the exception is
    // rethrown, so it is not left open.
    exportMuxer = if (requestExportAudio) {
      try {
        MediaMuxer(
          File(config.extraAudioSourceUri.path!!).absolutePath,
          OutputFormat.MUXER_OUTPUT_MPEG_4
        )
      } catch (e: Exception) {
        muxer.release()
        throw e
      }
    } else {
      null
    }

    // Both encoders get this wrapper and call back into addTrack(), start(), writeSampleData() and
    // stop().
    videoEncoder = VideoEncoder(this, eventListener, format, size, frameRate, highQuality)
    audioEncoder = if (recordAudio) AacMediaEncoder(this, eventListener) else null

    encoderSync = if (config.findMicSource() != null) {
      EncoderSync()
    } else {
      null
    }
  }

  /**
   * When exporting, this first reports the export file with a duration of -1 and no exception,
   * then lets tryFinish() judge the main file.
   */
  @Synchronized
  override fun onAudioFinished() {
    logger("Muxer. Audio encoding finished")
    audioFinished = true
    if (exportMuxer != null) {
      notifyCompleted(
        File(config.extraAudioSourceUri.path!!),
        -1,
        null
      )
    }

    tryFinish()
  }


  @Synchronized
  fun tryFinish() {
    // If the output file has been deleted, nothing is reported and exported stays false.
    if (!outputFile.exists()) {
      val message = "Muxer. Recorded file ${outputFile.absolutePath}" +
              " does not exist. The user might have cleared session!"
      logger(message, null, Log.WARN)
      return
    }

    // With audio, finishing requires video done, audio done and a stop request; without audio,
    // only video done. A report is sent when finished and not yet exported, or at any time failed
    // is set.
    val isVideoAndAudioFinished =
      if (recordAudio) videoFinished && audioFinished && stopRequested else videoFinished
    if (isVideoAndAudioFinished && !exported || failed) {
      var exception: Exception? = null
      var durationMillis: Long = 0
      // The duration is read back from the written file. On IOException or
      // IllegalArgumentException the recording is marked failed and reported with duration 0 and
      // the exception.
      try {
        val path = outputFile.path
        logger("Muxer. Extracting duration from = $path")
        val mediaDurationReader = MediaDurationReader(true)
        durationMillis = mediaDurationReader.getPathDurationMillis(path)
      } catch (e: IOException) {
        exception = e
        logger("Muxer. Cannot extract duration!", e, Log.WARN)
        failed = true
      } catch (e: IllegalArgumentException) {
        exception = e
        logger("Muxer. Cannot extract duration!", e, Log.WARN)
        failed = true
      }
      notifyCompleted(outputFile, durationMillis, exception)
      exported = true
    }
  }


  /**
   * Throws when failed is set; otherwise posts message 1 to the video worker, and does nothing
   * before startRecording().
   */
  fun notifyAvailable() {
    if (failed) {
      throw IllegalStateException()
    } else if (videoWorker != null) {
      videoWorker!!.sendMessage(
        videoWorker!!.obtainMessage(
          1
        )
      )
    }
  }

  fun notifyCompleted(
    outputFile: File,
    durationMillis: Long,
    exception: Exception?
  ) {
    // Without a listener, completion is neither logged nor reported.
    if (listener != null) {
      val message = "Muxer. onMediaEncodingCompleted. Output = " + outputFile.absolutePath
      logger(message)

      listener.onResult(outputFile, durationMillis, exception)
    }
  }

  @Synchronized
  fun prepare() {
    logger("Muxer. prepare")

    videoEncoder.prepare()
    audioEncoder?.prepare()
  }

  /**
   * Each encoder calls this once its track is added. With audio, the first call sets trackCount to
   * 1 and returns false; the second sets it to 2, starts both muxers and wakes threads waiting on
   * this object's monitor.
   */
  @Synchronized
  fun start(): Boolean {
    logger("Muxer. start")
    ++trackCount
    if (expectedTracks > 0 && trackCount == expectedTracks) {

      muxer.start()

      exportMuxer?.start()

      started = true

      (this as java.lang.Object).notifyAll()
    }

    return started
  }

  /**
   * Keeps a supplied startTimeNanos and otherwise takes the current time. Because the method is
   * synchronized and blocks on lockCondition, the other synchronized methods wait until the audio
   * thread signals.
   */
  @Synchronized
  fun startRecording() {
    logger("Muxer. start recording")
    if (startTimeNanos == null) {
      startTimeNanos = System.nanoTime()
    }

    videoWorker = VideoEncoderHandler.VideoThread(videoEncoder, this).getHandler()

    if (recordAudio) {
      audioSource = audioFactory.create(audioEncoder, this)

      config.findMicSource()?.let { micSource ->
        if (audioSource!!.sink == null) {
          throw IllegalStateException("Audio sender must not be null!!!")
        }

        val audioThread = AudioEncoderHandler.AudioThread(
          audioSource!!.sink!!,
          this,
          startTimeNanos!!,
          frameRate,
          micSource.uuid,
          micSource.enableEchoCanceler,
          encoderSync
        )

        audioWorker = audioThread.getHandler()

        audioWorker?.let {
          lock.withLock {
            it.sendMessage(it.obtainMessage(1))
            try {
              lockCondition.await()
            } catch (e: InterruptedException) {
              val message = "Error while encoding audio "
              logger(message, e, Log.ERROR)
            }
          }
        }
      }
    }
  }

  /**
   * When the count drops to zero or below, the main muxer is stopped and released. The export
   * muxer is stopped and released inside finally blocks, so release runs even if stop() throws.
   */
  @Synchronized
  fun stop() {
    logger("Muxer. stop")
    --trackCount
    if (expectedTracks > 0 && trackCount <= 0) {

      try {
        muxer.stop()
      } finally {
        muxer.release()
        exportMuxer?.let { exportMuxer ->
          try {
            exportMuxer.stop()
          } finally {
            exportMuxer.release()
          }
        }
      }

      started = false
    }
  }

  /**
   * Pending video messages are cleared before stop message 2 is posted, so no queued message 1
   * runs after it.
   */
  @Synchronized
  fun stopRecording() {
    logger("Muxer. Stop recording, mRecordAudio: $recordAudio")
    if (videoWorker != null) {
      videoWorker!!.removeCallbacksAndMessages(null)
      videoWorker!!.sendMessage(
        videoWorker!!.obtainMessage(
          2
        )
      )
    }

    if (recordAudio) {
      if (audioWorker != null) {
        val now = System.nanoTime()
        val minusNanos = now - startTimeNanos!!
        // The stop timestamp is the start time plus the rounded-up value of (elapsed +
        // timeBaseNanos/30) / frameRate. For example, with a time base of 1_000_000_000, 30 fps
        // and 1 s elapsed: (1_000_000_000 + 33_333_333) / 30 rounds up to 34_444_445.
        val deltaToExtend = ParametersHolder.timeBaseNanos() / 30
        val lastFrameTimestampNanosIncluding =
          startTimeNanos!! + Math.ceil(1.0 / frameRate * (minusNanos + deltaToExtend)).toLong()
        // The 64-bit timestamp is sent as two ints, high 32 bits in arg1 and low 32 bits in arg2,
        // and the receiver must recombine them.
        audioWorker!!.sendMessage(
          audioWorker!!.obtainMessage(
            2,
            (lastFrameTimestampNanosIncluding shr 32).toInt(),
            lastFrameTimestampNanosIncluding.toInt()
          )
        )
      } else {
        // Without an audio worker, only the stop flag is set and the audio source is started.
        stopRequested = true
        if (audioSource != null) {
          audioSource!!.start()
        }
      }
    }
  }

  /**
   * Polls every 50 ms until the same finish condition as tryFinish() holds or failed is set. It
   * reads the flags without the monitor, and an interrupt is printed and polling continues.
   */
  fun waitForFinish() {
    while (!(failed || if (recordAudio) videoFinished && audioFinished && stopRequested else videoFinished)) {
      try {
        Thread.sleep(50)
      } catch (e: InterruptedException) {
        e.printStackTrace()
      }
    }
  }

  @get:Synchronized
  override val isReady: Boolean
    get() = started

  /**
   * True only with audio, once video, audio or the failure flag is set.
   */
  @get:Synchronized
  override val canExport: Boolean
    get() = recordAudio && (videoFinished || audioFinished || failed)

  @Synchronized
  fun writeSampleData(
    trackIndex: Int,
    type: String,
    byteBuffer: ByteBuffer,
    bufferInfo: MediaCodec.BufferInfo
  ): Boolean {
    try {
      logger("Muxer. Write sample data. TrackIndex = $trackIndex, type = $type, size = ${byteBuffer.remaining()}")
      // Samples are dropped while no track is counted. Audio is written only if its timestamp is
      // strictly later, or if nothing was written yet; for example, a sample at 1500 after 2000 is
      // skipped with delta 500.
      if (trackCount > 0) {
        if (trackIndex == audioTrackIndex) {
          if (lastPresentationTime == 0L || lastPresentationTime < bufferInfo.presentationTimeUs) {
            muxer.writeSampleData(trackIndex, byteBuffer, bufferInfo)
            if (exportMuxer != null) {
              // The export muxer holds only the audio track, so its index is always 0.
              exportMuxer.writeSampleData(0, byteBuffer, bufferInfo)
            }
            lastPresentationTime = bufferInfo.presentationTimeUs
          } else {
            val diff = lastPresentationTime - bufferInfo.presentationTimeUs
            val message =
              "Skip audio frame time prev = $lastPresentationTime > current ${bufferInfo.presentationTimeUs} delta = $diff"

            logger(message, null, Log.WARN)
          }
        } else {
          // Video samples are written without timestamp checks.
          muxer.writeSampleData(trackIndex, byteBuffer, bufferInfo)
        }
      }
    } catch (e: IllegalArgumentException) {
      logger("Muxer. Error while writeSampleData", e, Log.ERROR)
      return false
    } catch (e: IllegalStateException) {
      logger("Muxer. Error while writeSampleData", e, Log.ERROR)
      return false
    }
    return true
  }

  /**
   * Tracks must be added before the muxer starts. An audio format is also added to the export
   * muxer, where it becomes track 0.
   */
  @Synchronized
  fun addTrack(format: MediaFormat, isAudio: Boolean): Int {
    logger("Muxer. Add track. isAudio = $isAudio, format = $format")
    if (started) {
      throw IllegalStateException("Muxer already started")
    }
    val index = muxer.addTrack(format)
    if (isAudio) {
      audioTrackIndex = index
      if (exportMuxer != null) {
        exportMuxer.addTrack(format)
      }
    }
    return index
  }

  /**
   * At DEBUG level the throwable is not passed to Log; every message is also sent to
   * LoggerHolder's logger when one is set.
   */
  private fun logger(message: String, t: Throwable? = null, level: Int = Log.DEBUG) {
    when (level) {
      Log.ERROR -> Log.e(TAG, message, t)
      Log.WARN -> Log.w(TAG, message, t)
      else -> Log.d(TAG, message)
    }
    LoggerHolder.logger?.log(TAG, message)
  }
}
