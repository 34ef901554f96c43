/*
 * Picks and configures video encoders from the device codec list, and separately scans decoders by
 * name. createBestEncoder calls createConfiguredEncoder once per orientation. That method loops
 * over createCodec, which chooses an encoder for the requested size and records its name in
 * RequestParams, then aligns the size to the codec's capabilities and configures the codec. When a
 * pass fails, the recorded name goes into an exclusion list that createCodec skips on the next
 * pass, until no new name is left. findSupportedCodecName only returns a name and creates nothing.
 */
package media.codec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import ly.img.android.pesdk.backend.decoder.media.MediaCodecListCompat
import params.RequestParams

/**
 * Try to find the encoder configuration with the highest quality
 */
object CodecSelector {
  /**
   * Width and height are read from the format the codec was configured with, so they hold the
   * aligned size rather than the requested one; pixelCount is their product and decides between
   * orientations.
   */
  class EncoderConfig(val codec: MediaCodec, format: MediaFormat, val rotation: Int) {
    val width = format.getInteger(MediaFormat.KEY_WIDTH)
    val height = format.getInteger(MediaFormat.KEY_HEIGHT)
    val pixelCount = width * height
  }

  /** Create potentially two encoders, one with normal orientation, one with inverted orientation.
   * The encoder with the highest resolution wins**/
  fun createBestEncoder(
    encoderWidth: Int,
    encoderHeight: Int,
    encoderBitRate: Int,
    frameRate: Int,
    iFrameInterval: Int,
    mimeType: String,
    createVerticalEncoder: Boolean
  ): EncoderConfig {
    val main = createConfiguredEncoder(
      encoderWidth,
      encoderHeight,
      encoderBitRate,
      frameRate,
      iFrameInterval,
      0,
      mimeType
    )

    return if (createVerticalEncoder) {
      val vertical = createConfiguredEncoder(
        encoderHeight,
        encoderWidth,
        encoderBitRate,
        frameRate,
        iFrameInterval,
        90,
        mimeType
      )
      // On equal pixel counts the main encoder is kept; the other configured codec is released so
      // only one is returned.
      if (main.pixelCount < vertical.pixelCount) {
        main.codec.release()
        vertical
      } else {
        vertical.codec.release()
        main
      }
    } else {
      main
    }
  }

  fun findSupportedCodecName(
    mimeType: String,
    videoWidth: Int,
    videoHeight: Int,
    frameRate: Double,
    excludedCodecs: ArrayList<String>
  ): String? {
    val codecCount = MediaCodecListCompat.getCodecCount()
    var name: String? = null

    if (codecCount > 0) {
      var i = 0
      // The post-increment makes i run from 1 to codecCount, so get(i - 1) visits every index from
      // 0.
      outer@ while (i++ < codecCount) {
        val codecInfo = MediaCodecListCompat.get(i - 1)
        // Encoders are skipped, so only decoders are considered.
        if (codecInfo.isEncoder) {
          continue
        }
        if (excludedCodecs.contains(codecInfo.name)) {
          // If codec is excluded then continue
          continue
        }

        val codecSupportedMimeTypes = codecInfo.supportedTypes

        for (codecMimeType in codecSupportedMimeTypes) {
          if (!codecMimeType.equals(mimeType, ignoreCase = true)) {
            continue
          }

          val videoCapabilities = codecInfo.getCapabilitiesForType(
            mimeType
          ).videoCapabilities
          val isSameOrientation = videoCapabilities.areSizeAndRateSupported(videoWidth, videoHeight, frameRate)
          val isInverseOrientation = videoCapabilities.areSizeAndRateSupported(videoHeight, videoWidth, frameRate)

          // A codec that supports the size and rate in either orientation ends the whole search.
          // Otherwise the first codec whose upper width and height limits cover the request is
          // remembered, and a later full match can still replace it. The result is null when
          // neither case happens.
          if (isSameOrientation || isInverseOrientation) {
            name = codecInfo.name
            break@outer
          } else if (name == null) {
            val maxWidth = videoWidth <= videoCapabilities.supportedWidths.upper
            val maxHeight = videoHeight <= videoCapabilities.supportedHeights.upper
            if (maxWidth && maxHeight) {
              name = codecInfo.name
            }
          }
        }
      }
    }
    return name
  }

  fun createCodec(
    mimeType: String,
    width: Int,
    height: Int,
    excludedCodecs: ArrayList<String>,
    requestParams: RequestParams
  ): MediaCodec? {
    val codecCount = MediaCodecList.getCodecCount()
    var name: String? = null

    if (codecCount > 0) {
      // Kept across codecs, so only a codec with a larger scaled size replaces name.
      val bestSize = intArrayOf(0, 0)
      var i = -1
      // i starts at -1 and is incremented before use, so it visits indices 0 through codecCount -
      // 1.
      outer@ while (i++ < codecCount - 1) {
        val codecInfo = MediaCodecList.getCodecInfoAt(i)
        if (!codecInfo.isEncoder) {
          continue
        }
        if (excludedCodecs.contains(codecInfo.name)) {
          // If codec is excluded then continue
          continue
        }

        val currentSize = intArrayOf(0, 0)
        val codecSupportedMimeTypes = codecInfo.supportedTypes

        for (codecMimeType in codecSupportedMimeTypes) {
          if (!codecMimeType.equals(mimeType, ignoreCase = true)) {
            continue
          }

          val videoCapabilities = codecInfo.getCapabilitiesForType(
            mimeType
          ).videoCapabilities

          // An encoder that accepts the exact size wins at once and stops the scan over all
          // codecs.
          if (videoCapabilities.isSizeSupported(width, height)) {
            name = codecInfo.name
            break@outer
          }

          currentSize[0] = width
          currentSize[1] = height

          val maxWidth = videoCapabilities.supportedWidths.upper
          val maxHeight = videoCapabilities.supportedHeights.upper

          // Check if width and height are in range
          // Calc the pixel ratio
          if (currentSize[0] > maxWidth || currentSize[1] > maxHeight) {
            // An oversized request is scaled down to fit while keeping its aspect ratio, by fixing
            // the side that exceeds its limit by the larger factor. For 3840x2160 against limits
            // 1920x1088, 3840/1920 = 2 beats 2160/1088 ≈ 1.99, so the width becomes 1920 and the
            // height round(2160*1920/3840) = 1080.
            if (currentSize[0] / max(maxWidth.toFloat(), 1f) >= currentSize[1] / max(
                maxHeight.toFloat(),
                1f
              )
            ) {
              val oldW = currentSize[0]
              currentSize[0] = maxWidth
              currentSize[1] = ((currentSize[1] * maxWidth).toDouble() / oldW).roundToInt()
            } else {
              val oldH = currentSize[1]
              currentSize[1] = maxHeight
              currentSize[0] = ((currentSize[0] * maxHeight).toDouble() / oldH).roundToInt()
            }
          }

          // Only a strictly larger area replaces the best, so among equal areas the earliest codec
          // keeps the name.
          if ((currentSize[0] * currentSize[1]).compareTo(bestSize[0] * bestSize[1]) > 0) {
            bestSize[0] = currentSize[0]
            bestSize[1] = currentSize[1]
            name = codecInfo.name
          }
        }
      }
    }


    // With no name chosen, the default AVC encoder is created unless its marker is already
    // excluded. The marker is stored as codecName, so a failure with the default encoder ends the
    // retry loop in createConfiguredEncoder.
    val mediaCodec: MediaCodec? = if (name != null) {
      requestParams.codecName = name
      MediaCodec.createByCodecName(name)
    } else {
      null
    } ?: if (!excludedCodecs.contains("[MIME_TYPE_ENCODER]")) {
      // use the default encoder
      requestParams.codecName = "[MIME_TYPE_ENCODER]"
      MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
    } else {
      null
    }
    return mediaCodec
  }

  private fun createConfiguredEncoder(encoderWidth: Int,
                                      encoderHeight: Int,
                                      encoderBitRate: Int,
                                      frameRate: Int,
                                      iFrameInterval: Int,
                                      rotation: Int,
                                      mimeType: String): EncoderConfig {
    // The exclusion list and requestParams both live across retries, so each pass sees every name
    // excluded so far and the codecName set by the latest createCodec call.
    val excludedCodecList = ArrayList<String>()
    val requestParams = RequestParams(null)
    while(true) {
      var createdCodec: MediaCodec? = null
      try {
        val codecInstance = createCodec(
          mimeType,
          encoderWidth,
          encoderHeight,
          excludedCodecList,
          requestParams
        )
          ?: throw RuntimeException("This device does not support video encoding, this is against the AOSP CTS requirements.")
        createdCodec = codecInstance

        val width: Int
        val height: Int

        val codecVideoCapabilities = codecInstance
          .codecInfo
          .getCapabilitiesForType(mimeType)
          .videoCapabilities

        // adjust width
        run {
          val range = codecVideoCapabilities.supportedWidths
          val lowerWidth = range.lower
          val upperWidth = range.upper
          val step = codecVideoCapabilities.widthAlignment
          // The width is rounded down to a multiple of the alignment only when it is under half a
          // step; otherwise it is rounded up. With step 16 and width 1000, 1000 % 16 = 8, so the
          // estimate is 1000 + 8 = 1008, which is then capped at the codec's upper width.
          val estimatedEncoderWidth: Int = if (encoderWidth / step.toFloat() < 0.5f) {
            encoderWidth - encoderWidth % step
          } else {
            encoderWidth + (step - encoderWidth % step) % step
          }
          val maxEncoderWidth = min(upperWidth, estimatedEncoderWidth)
          val ratio = encoderWidth / encoderHeight.toFloat()

          var bestEncoderWidth = encoderWidth
          var bestEncoderHeight = encoderHeight
          var bestRatioDiff = Float.MAX_VALUE

          // Widths are tried from the largest downward in alignment steps. Each one gets a height
          // from the original ratio, aligned by the same half-step rule and clamped to the heights
          // supported for that width. Only a strictly smaller ratio error replaces the best, so
          // ties keep the wider size. If the range is empty, the requested size is kept.
          for (tryWidth in maxEncoderWidth downTo lowerWidth step codecVideoCapabilities.widthAlignment) {
            var tryHeight = (tryWidth / ratio).roundToInt()
            val heightAlignment = codecVideoCapabilities.heightAlignment

            if (tryHeight.toFloat() / heightAlignment < 0.5f) {
              tryHeight -= tryHeight % heightAlignment
            } else {
              tryHeight += (heightAlignment - (tryHeight % heightAlignment)) % heightAlignment
            }

            tryHeight = codecVideoCapabilities.getSupportedHeightsFor(
              tryWidth
            ).clamp(tryHeight)
            val currentDiff = abs((tryWidth.toFloat() / tryHeight) - ratio)
            if (bestRatioDiff > currentDiff) {
              bestRatioDiff = currentDiff
              bestEncoderWidth = tryWidth
              bestEncoderHeight = tryHeight
            }
          }

          width = bestEncoderWidth
          height = bestEncoderHeight
        }

        // The bit rate is clamped into the codec's supported range before it goes into the format.
        val clampedBitRate = codecVideoCapabilities.bitrateRange.clamp(encoderBitRate)
        val encoderFormat = MediaFormat.createVideoFormat(mimeType, width, height)

        // The Surface color format means frames come from an input Surface rather than from byte
        // buffers.
        encoderFormat.setInteger(
          MediaFormat.KEY_COLOR_FORMAT,
          MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        )
        encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, clampedBitRate)
        encoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
        encoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval)

        codecInstance.configure(
          encoderFormat,
          null,
          null,
          MediaCodec.CONFIGURE_FLAG_ENCODE
        )

        return EncoderConfig(codecInstance, encoderFormat, rotation)
      } catch (e: Exception) {
        // The codec is released before deciding whether to retry, so a failed pass does not keep
        // it open.
        createdCodec?.release()
        val failedCodec = requestParams.codecName as String?
        // With no new codec to exclude there is nothing left to try.
        if (failedCodec == null || excludedCodecList.contains(failedCodec)) {
          throw e
        }
        e.printStackTrace()
      }
      // Exclude the failed codec and try the next one
      val excludeCodec = requestParams.codecName as String?
      if (excludeCodec != null) {
        // Adding the name makes the next createCodec pass skip it; the loop ends only by returning
        // a configured encoder or by rethrowing.
        excludedCodecList.add(excludeCodec)
      }
    }
  }
}
