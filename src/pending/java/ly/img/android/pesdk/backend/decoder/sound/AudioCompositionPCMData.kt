package ly.img.android.pesdk.backend.decoder.sound

import android.util.Log
import app.audio2.SampleMixer
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.max
import kotlin.math.min
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.BasicComponent
import ly.img.android.pesdk.utils.ImageConverter
import ly.img.android.pesdk.utils.LazyValue
import ly.img.android.pesdk.utils.PlayableAudioSource
import ly.img.android.pesdk.utils.PlayableAudioSource.Companion.audioIndex
import app.state.events.StateHandlerAware
import video.VideoPart

/**
 * This class mixes the PCM audio data of all [AudioSource]s in the [StateHandler].
 * This is using the [VideoCompositionSettings.videoParts] and the [AudioOverlaySettings.audioOverlay].
 * For each used [VideoPart] it will create a [PlayableAudioSource] that will decode and buffer
 * the audio source. All buffered audio sources are mixed together.
 *
 * In addition it will provide a method to check the current buffering status, via [getBufferFillRate]
 */
open class AudioCompositionPCMData(
  stateHandler: StateHandler,
  autoPreBuffer: Boolean = false
) : ImageConverter, StateHandlerAware {
  override var stateHandler = stateHandler

  /**
   * These models are resolved from stateHandler on first access, so assigning a new stateHandler
   * later does not refresh them.
   */
  val videoCompositionSettings: VideoCompositionSettings
      by lazy { this.stateHandler.getStateModel(VideoCompositionSettings::class.java) }

  val audioOverlaySettings: AudioOverlaySettings
      by lazy { this.stateHandler.getStateModel(AudioOverlaySettings::class.java) }
  val trimSettings: TrimSettings
      by lazy { this.stateHandler.getStateModel(TrimSettings::class.java) }

  /**
   * The cached [PlayableAudioSource] of each [VideoPart]
   */
  private val pcmCaches = HashMap<Any, PlayableAudioSource>()

  /**
   * Fair lock guarding pcmCaches; getPcm and clearUnusedPcmCache both take it.
   */
  private val cachesLock = ReentrantLock(true)

  val audioOverlay: AudioTrackAsset? get() = audioOverlaySettings.audioOverlay

  /**
   * This holds the [PlayableAudioSource] that represents the overlayed audio source
   * It reloads or release it if it needed
   */
  private val audioOverlayPcm =
    LazyValue<PlayableAudioSource?>({
      // Null when there is no overlay or no overlay source; the second lambda reports a change
      // once the held source differs from the current overlay source.
      audioOverlay?.audioSource?.let { audioSource ->
        PlayableAudioSource(audioSource, autoPreBuffer = autoPreBuffer)
      }
    }, {
      // Detect if reinit or release is needed
      it?.audioSource != audioOverlay?.audioSource
    },
      {
        it?.release()
      })
  private var mixBufferCache = BasicComponent<ShortArray>()

  private fun getPcm(part: VideoPart): PlayableAudioSource {
    cachesLock.withLock {
      // Keyed by the part itself, so each VideoPart gets one source, created on first request with
      // pre-buffering always on, whatever autoPreBuffer is.
      return pcmCaches[part]
        ?: run {
          val metadata = part.audioSource.fetchMetadata()
          Log.i(
            "audio",
            metadata.title + "create PCM fetch this "
          )
          PlayableAudioSource(part.audioSource, autoPreBuffer = true)
        }.also {
          pcmCaches[part] = it
        }
    }
  }

  /**
   * Clears all cached PCM instances.
   */
  fun clearUnusedPcmCache() {
    cachesLock.withLock {
      // Entries are released and removed; getPcm creates new ones on next use.
      for (entry in pcmCaches) {
        entry.value.release()
      }
      pcmCaches.clear()
    }
  }

  /**
   * Return a value between 0 - 1.
   *
   * A value to control how full the audio data output buffer is filled.
   * This will calculate the lowest value to get the lowest fillrate from all active inputs
   * + AudioVideoSource and AudioOverLay.
   *
   * If the value is 1 then there is nothing more to decode.
   * If the value is smaller than 1 then if will return the lowest fill rate. This value is based
   * on the supplied startIndex
   */
  open fun getBufferFillRate(startIndex: Long, minIndex: Long, destinationSampleRate: Int): Float {
    // Starts at 1 (nothing left to decode); each active source can only lower it, so the result is
    // the minimum.
    var result = 1f
    val videoCompositionSettings = videoCompositionSettings
    // Holding the lock keeps videoParts unchanged during the loop; the finally block unlocks even
    // if a read throws.
    videoCompositionSettings.lock()
    try {
      val videoParts = videoCompositionSettings.videoParts
      val minOffsetSample = minIndex.audioIndex(destinationSampleRate)

      for (part in videoParts) {
        val partStartIndex = part.indexShiftOf(destinationSampleRate)
        val firstIndex = part.firstIndex(destinationSampleRate)
        // For example, minOffsetSample 50000 and partStartIndex 44100 give localIndex 5900.
        val localIndex = minOffsetSample - partStartIndex
        // Parts already past their last index are skipped, so finished parts never lower the rate;
        // reading starts no earlier than firstIndex.
        if (localIndex < part.lastIndex(destinationSampleRate)) {
          result = min(
            result,
            getPcm(part).bufferFillRate(
              startIndex,
              max(localIndex, firstIndex),
              destinationSampleRate
            )
          )
        }
      }

      val overlayShift =
        audioOverlaySettings.overlayStartTime.audioIndex(destinationSampleRate)

      audioOverlayPcm.value?.also { pcmData ->
        val localTimeStart = max(minOffsetSample - overlayShift, 0L)

        result = min(
          result,
          pcmData.bufferFillRate(
            startIndex,
            localTimeStart,
            destinationSampleRate
          )
        )
      }
    } finally {
      videoCompositionSettings.unlock()
    }
    return result
  }

  /**
   * Mix all informations together to get a audio data stream.
   * If the [startIndex] is considered at 0, then the first data will output the first values.
   */
  override fun readData(
    buffer: ShortArray,
    startIndex: Long,
    destinationSampleRate: Int,
    destinationOutputChannelCount: Int
  ): Long {
    val overlaySettings = audioOverlaySettings
    val overlayVolume = overlaySettings.volume.toFloat()

    val trimStartTime = trimSettings.clampedStartTime
    val videoCompositionSettings = videoCompositionSettings
    videoCompositionSettings.lock()
    try {
      val videoParts = videoCompositionSettings.videoParts
      // At volume 1 or more the overlay is read straight into buffer, without the mix buffer.
      if (overlayVolume >= 1) {
        audioOverlayPcm.value?.also { pcmData ->
          pcmData.readData(
            buffer = buffer,
            startIndex = startIndex + overlaySettings.overlayStartTime.audioIndex(
              destinationSampleRate
            ),
            destinationSampleRate = destinationSampleRate,
            destinationOutputChannelCount = destinationOutputChannelCount
          )
        }
      } else {
        // Reuse the cached mix buffer if it has the same size, otherwise replace it
        val holder = mixBufferCache.holder
        val reuse = mixBufferCache.value?.size == buffer.size
        holder.reuse = reuse
        val cache = holder.parent
        val mixBuffer = cache.value.let { current ->
          if (current == null || !reuse) {
            if (current != null) {
              cache.releaseCallback(current)
            }
            // Sized to buffer so each source read fills exactly one output block.
            ShortArray(buffer.size).also { cache.value = it }
          } else {
            current
          }
        }

        for (part in videoParts) {
          val min = part.firstIndex(destinationSampleRate)
          val max = part.lastIndex(destinationSampleRate)
          // For example, startIndex 1000, shift 400 and min 200 give 800, which is read only while
          // it lies in min..max.
          val localIndex = startIndex - part.indexShiftOf(destinationSampleRate) + min
          if (localIndex in min..max) {
            getPcm(part).readData(
              mixBuffer, localIndex,
              destinationSampleRate, destinationOutputChannelCount
            )
            // Each part is mixed into buffer before the next part overwrites the shared mixBuffer.
            SampleMixer.mixInto(buffer, mixBuffer, 0f)
          }
        }

        if (overlayVolume >= -1) {
          audioOverlayPcm.value?.also { pcmData ->
            val localIndex =
              startIndex + (overlaySettings.overlayStartTime - trimStartTime).audioIndex(
                destinationSampleRate
              )

            pcmData.readData(
              buffer = mixBuffer,
              startIndex = localIndex,
              destinationSampleRate = destinationSampleRate,
              destinationOutputChannelCount = destinationOutputChannelCount
            )
            SampleMixer.mixInto(buffer, mixBuffer, overlayVolume)
          }
        }
      }
    } finally {
      videoCompositionSettings.unlock()
    }
    // buffer.size counts samples over all channels, so 2048 shorts with 2 channels advance
    // startIndex by 1024.
    return startIndex + buffer.size / destinationOutputChannelCount
  }

  /**
   * This will release the mix buffer and the overlay audio source.
   *
   * A call to this will release all in [pcmCaches].
   */
  override fun release() {
    // The next readData then allocates a fresh mix buffer.
    mixBufferCache.value?.let { mixBufferCache.releaseCallback(it) }
    mixBufferCache.value = null
    audioOverlayPcm.release()

    // Like clearUnusedPcmCache, this releases every cached source before emptying the map.
    for (entry in pcmCaches) {
      entry.value.release()
    }
    pcmCaches.clear()
  }

  override fun close() {
    release()
  }

  /**
   * Part times converted to sample indices at the destination rate.
   */
  private fun VideoPart.firstIndex(destinationSampleRate: Int) =
    startTime.audioIndex(destinationSampleRate)

  private fun VideoPart.indexShiftOf(destinationSampleRate: Int) =
    timeShift.audioIndex(destinationSampleRate)

  private fun VideoPart.lastIndex(destinationSampleRate: Int) =
    endTime.audioIndex(destinationSampleRate)
}
