/*
 * Creates, configures and starts a video MediaCodec encoder that takes its input from a Surface,
 * using the given format or one picked by RecordingParams. prepare() first tries the encoder that
 * MediaCodecList finds for the format and falls back to an encoder chosen by MIME type. It
 * configures the encoder, creates the input surface and starts it, with one retry after a
 * recoverable CodecException. drain() delegates to BaseMediaEncoder and notifies the callback, and
 * close() releases the surface before the base cleanup.
 */
package app.media3

import android.media.MediaCodec
import android.media.MediaCodec.CodecException
import android.media.MediaCodecList
import android.media.MediaFormat
import android.util.Log
import android.util.Size
import android.view.Surface
import app.encoder.sync.EncoderEventListener
import app.media5.MediaUtils
import app.media5.RecordingParams
import logging.LoggerHolder
import java.io.IOException
import java.util.Arrays

private const val TAG = "MediaEncoder"

class VideoEncoder(
  muxer: MuxerWrapper,
  eventListener: EncoderEventListener?,
  format: MediaFormat?,
  size: Size,
  frameRate: Float,
  highQuality: Boolean
) : BaseMediaEncoder(muxer, eventListener) {
  var surface: Surface? = null
  /**
   * A null format is replaced at construction with the format RecordingParams selects for this
   * size, quality and frame rate.
   */
  private val format: MediaFormat =
    format ?: RecordingParams.selectVideoFormat(size, highQuality, frameRate, false, false)

  override val isVideo: Boolean
    get() = true

  /**
   * The callback is told that video was encoded after every drain, whatever the result.
   */
  override fun drain(pts: Int): Boolean {
    val result: Boolean = super.drain(pts)
    callback?.setVideoEncoded()
    return result
  }

  /**
   * The input surface is released before the base encoder closes.
   */
  override fun close() {
    if (surface != null) {
      surface!!.release()
    }
    super.close()
  }

  fun prepare() {
    logger("Video. prepare")
    logger("Video. Create encoder with format = $format")
    val list = MediaCodecList(MediaCodecList.ALL_CODECS)

    var throwable: Exception? = null
    var codec: MediaCodec? = null
    var failedWithCodecName = false

    try {
      // Codec errors, IO errors and a NullPointerException are all caught here, so the MIME-type
      // fallback below still runs.
      codec = MediaCodec.createByCodecName(list.findEncoderForFormat(format))
      logger("Created encoder with format = " + codec.name)

      failedWithCodecName = true
    } catch (e: CodecException) {
      throwable = e
    } catch (e: IOException) {
      throwable = e
    } catch (e: NullPointerException) {
      throwable = e
    }

    // The flag is set only after a successful creation by name; otherwise every available codec
    // with its index, name and supported types is logged for diagnosis.
    if (!failedWithCodecName) {
      val builder = StringBuilder()
      val mediaCodecInfos = list.codecInfos

      for (i in mediaCodecInfos.indices) {
        val codecInfo = mediaCodecInfos[i]
        val supportedTypes = codecInfo.supportedTypes
        builder.append("\n")
          .append(i)
          .append(" - ")
          .append(codecInfo.name)
          .append("; ")
          .append(Arrays.toString(supportedTypes))
      }

      val message = ("Error while creating encoder by codecName and format = $format.\n" +
          " Supported media codecs = [${builder}" +
          "\n]")

      logger(message, throwable, Log.WARN)
    }

    if (codec == null) {
      // The format must contain KEY_MIME or the non-null assertion throws.
      val mimeType = format.getString(MediaFormat.KEY_MIME)!!

      try {
        logger("Trying to create encoder by mime type = $mimeType")
        codec = MediaCodec.createEncoderByType(mimeType)
        // An encoder that does not report support for the format is still used, and only a warning
        // is logged.
        if (!MediaUtils.isCodecSupported(codec, format)) {

          logger(
            "Video Encoding might cause issues: encoder ${codec.name} does not support MediaFormat = $format",
            null,
            Log.WARN
          )
        }
      } catch (e: CodecException) {
        val message = "Cannot create encoder by type = $mimeType"

        logger(message, e, Log.ERROR)
      } catch (e: IOException) {
        val message = "Cannot create encoder by type = $mimeType"

        logger(message, e, Log.ERROR)
      }
    }

    // When both creation paths fail, the codec field is cleared before throwing.
    if (codec == null) {
      this.codec = null
      throw IllegalStateException("Failed to create encoder")
    }
    this.codec = codec
    // The input surface has to be created after configure() and before start(), which is why this
    // order is used.
    try {
      this.codec!!.configure(
        format,
        null,
        null,
        MediaCodec.CONFIGURE_FLAG_ENCODE
      )

      surface = this.codec!!.createInputSurface()

      logger("Video. prepare -> start")

      this.codec!!.start()
    } catch (e: CodecException) {
      // A non-recoverable error is logged with its diagnostic info and error code, then rethrown.
      // A recoverable one gets a single reconfigure and restart, and any error during that retry
      // propagates.
      if (!e.isRecoverable) {
        val message = java.lang.StringBuilder()
          .append("Cannot prepare = ")
          .append("MediaCodec exception:\nDiagnostic info: ")
          .append(e.diagnosticInfo)
          .append("\nError code: ")
          .append(e.errorCode)
          .toString()

        logger(message, e, Log.ERROR)
        throw e
      }

      // Recoverable error: reconfigure the codec and start it again.
      this.codec!!.stop()
      this.codec!!.configure(
        format,
        null,
        null,
        MediaCodec.CONFIGURE_FLAG_ENCODE
      )

      // The surface from the failed attempt is released before a new one is created.
      surface?.release()
      surface = this.codec!!.createInputSurface()

      logger("Video. recovery -> start", null, Log.WARN)

      this.codec!!.start()
    }
  }

  /**
   * Logs to Android Log and to LoggerHolder, the same way MuxerWrapper's logger does.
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
