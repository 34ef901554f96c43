package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Matrix
import javax.microedition.khronos.opengles.GL10
import kotlin.concurrent.withLock
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.opengl.textures.GlVideoTexture
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.decoder.sound.AudioCompositionPCMData
import ly.img.android.pesdk.backend.decoder.sound.AudioSourcePlayer
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.utils.LazyValue
import pool.PooledMatrix
import pool.PooledRect
import render.RenderRequest
import video.VideoPart

/**
 * VideoCompositionOperation renders the current frame of the video composition.
 */
open class RoxVideoCompositionOperation : RoxGlOperation() {

  /**
   * VideoPartTexture represent on partial piece of a video
   */
  inner class VideoPartTexture internal constructor() : GlVideoTexture(0) {
    /**
     * The videoPart witch consist this texture
     * @see VideoPart
     */
    var videoPart: VideoPart? = null

    init {
      // Clamping stops samples at the edges from wrapping to the opposite side.
      setTexParameters(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE)
    }
  }

  private var lastPart: VideoPart? = null
  private var lastNextPart: VideoPart? = null
  private var bufferIndex: Int = 0
  private var timeOffset: Long = 0
  private var totalFrames: Int = 0
  private var sourcePreloaded: Boolean = false

  val loadState: LoadState by lazy { stateHandler.get<LoadState>() }
  val videoState: VideoState by lazy { stateHandler.get<VideoState>() }

  private val trimSettingsLazy = lazy { stateHandler.get<TrimSettings>() }

  private val currentPart get() = videoTextureBuffer[bufferIndex]
  /**
   * The buffer holds two slots, and `and 1` flips between them: 0 gives 1 and 1 gives 0. The
   * current slot and the cache-ahead slot are therefore always different.
   */
  private val nextPart get() = videoTextureBuffer[(bufferIndex + 1) and 1]

  private val editorShowStateLazy = lazy { stateHandler.get<EditorShowState>() }
  private val editorSaveStateLazy = lazy { stateHandler.get<EditorSaveState>() }
  private val compositionSettingsLazy = lazy { stateHandler.get<VideoCompositionSettings>() }
  private val saveSettingsLazy = lazy { stateHandler.get<SaveSettings>() }

  // Audio for playing the video
  private val audioPlayerHolder = LazyValue<AudioSourcePlayer>(
    onRelease = { it.release() },
    initializer = {
      AudioSourcePlayer(stateHandler, AudioCompositionPCMData(stateHandler), true, true)
    }
  )

  private val resultTexture by lazyAllocated {
    GlFrameBufferTexture(1, 1).also {
      it.setTexParameters(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE)
    }
  }
  private val videoTextureBuffer by lazyAllocated { Array(2) { VideoPartTexture() } } /* gl content */

  private var needsReset = true

  private var hasActivePart = false

  private val isSaveMode get() = editorSaveStateLazy.value.isInitialized()

  private val currentTime
    get() = if (isSaveMode) {
      timeOffset + trimSettingsLazy.value.clampedStartTime
    } else {
      videoState.time
    }

  final override fun doOperation(requested: RenderRequest): GlTexture? {
    if (compositionSettingsLazy.value.parts.isEmpty()) {
      // empty if no parts are selected
      hasActivePart = false
      return null
    }

    // This block runs only once, when the first slot becomes ready. It resets the time if playback
    // was allowed, then fires the ready events.
    if (!sourcePreloaded && this.currentPart.isReady) {
      sourcePreloaded = true

      videoState.also {
        if (it.isPlaybackAllowed) {
          it.resetTimeWithoutEvent()
          it.isPlaybackAllowed = false
        }
        it.fireEvent("VideoState.VIDEO_READY", false)
      }

      loadState.fireEvent("LoadState.SOURCE_PRELOADED", false)
    }

    if (requested.isRealtime) {
      hasActivePart = true

      var toDecodePart = videoState.video

      // Round the time to the nearest multiple of 1000
      val frameTolerance = 1000 / 2
      val decodeTime = currentTime.let {
        val snapDelta = it % 1000L
        // Rounds half up to a multiple of 1000. For example, 2_400 becomes 2_000 and 2_600 becomes
        // 3_000. A remainder of exactly 500 also rounds up.
        val snap = if (snapDelta < frameTolerance) it - snapDelta else it + (1_000 - snapDelta)
        snap
      }

      val currentPart = (toDecodePart ?: compositionSettingsLazy.value.findPartAt(
        decodeTime,
        forward = true,
        isSeeking = videoState.isSeeking
      )
      ) ?: return null


      // select the next part for caching ahead
      if (toDecodePart == null) {
        toDecodePart = compositionSettingsLazy.value.findNextPartAt(
          decodeTime,
          startIndex = 1,
          forward = true,
          isSeeking = videoState.isSeeking
        ) ?: currentPart
      }

      if (currentPart != lastPart) {
        // if the there is a new current part
        // we need to rearrange our duo cache buffer
        // this part needs to be the first index or the current part

        // Do not swap media parts if not necessary
        if (this.currentPart.videoPart != currentPart && this.nextPart.videoPart == currentPart) {
          // When the wanted part is already decoding in the cache-ahead slot, only the index is
          // flipped, so the slot and its decoder are reused.
          bufferIndex = (bufferIndex + 1).and(1).let {
            if (compositionSettingsLazy.value.parts.isEmpty()) -1 else it
          }
        }

        // if the current part has still no source
        // we need to put the next one as current, to prevent and empty frame
        if (this.currentPart.videoPart != currentPart) {
          // Otherwise the current slot gets a new source, which is never the cache-ahead slot
          // after the check above.
          val toUse = this.currentPart
          toUse.videoPart = currentPart
          toUse.setSource(currentPart.source())
        }

        // mark as last part
        lastPart = currentPart
      }

      // if the toDecodePart part for caching ahead is new
      // we can sign it into our duo cache buffer
      // we want the next part on the second index
      if (currentPart != toDecodePart && toDecodePart != lastNextPart) {
        if (this.nextPart.videoPart != toDecodePart) {
          val toUse = this.nextPart
          toUse.videoPart = toDecodePart
          toUse.setSource(toDecodePart.source())
        }
        // this call ensures we also try to decode the next parts time
        // after the part switch
        val partTime = maxOf(
          0L,
          toDecodePart.toPartTime(
            timeUs = if (videoState.video == null) trimSettingsLazy.value.clampedStartTime else 0L,
            clamp = false
          )
        )
        this.nextPart.setPartTime(partTime)

        lastNextPart = toDecodePart
      }

      // convert the time into part space
      val decodeTimeParted = currentPart.toPartTime(decodeTime, clamp = false)
      // The presentation time is counted from the trim start only when no single video is
      // selected. Otherwise the raw decode time is used.
      val i = VideoSource.durationSnapToFrame(decodeTime - (if (videoState.video == null) trimSettingsLazy.value.clampedStartTime else 0L), frameRate)

      // Set correct offset
      videoState.also {
        if (it.timeOffsetInNano != i) {
          it.timeOffsetInNano = i
          it.fireEvent("VideoState.PRESENTATION_TIME", false)
        }
      }
      // and finally tell the decoder to now decode the frame on the given time
      this.currentPart.setPartTime(decodeTimeParted)
    } else {
      /* not real time */

      // Render Mode
      val part = compositionSettingsLazy.value.findPartAt(
        currentTime,
        forward = false
      )
      if (part != null) {
        hasActivePart = true

        // After `onRelease` sets `needsReset`, the source is assigned again even if the part is
        // unchanged.
        if (part != lastPart || needsReset) {
          needsReset = false
          val toUse = this.currentPart
          toUse.videoPart = part
          toUse.setSource(part.source())

          lastPart = part
        }

        val timeInPart = part.toPartTime(currentTime, false)

        // Checks one unit before the target, so the decoder counts as past the frame once it has
        // reached `timeInPart`.
        val isBeyond = this.currentPart.isBeyond(timeInPart - 1)

        // Seeking is only held back on the last part, where the decoder has to reach the requested
        // time first.
        videoState.isSeekReady = isBeyond || !part.isLast
        videoState.also {
          if (it.timeOffsetInNano != timeOffset) {
            it.timeOffsetInNano = timeOffset
            it.fireEvent("VideoState.PRESENTATION_TIME", false)
          }
        }

      } else {
        // if there is no part, fire fail boolean
        videoState.isSeekReady = false
      }
    }

    resultTexture.setSize(requested.width, requested.height)
    // While the decoder has no frame in realtime mode, the result is cleared instead of drawing
    // the slot's old content.
    if (requested.isRealtime && !currentPart.isReady) {
      try {
        resultTexture.begin(0, clearColor = true)
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        // Runs even when `begin` throws, so every `begin` is matched by an `end`.
        resultTexture.end()
      }
    } else {
      val requestedRect = PooledRect.obtainCopy(requested.rect)
      PooledMatrix.obtain().also {
        // A rotation of 90 or 270 degrees swaps the video's width and height before the rect is
        // fitted.
        val flipped = currentPart.rotation() % 180 != 0
        val partRect = PooledRect.obtain()
        PooledRect.setRect(partRect,
          loadState.sourceSize.width.toFloat(),
          loadState.sourceSize.height.toFloat(),
          if (flipped) {
            currentPart.height
          } else {
            currentPart.width
          }.toFloat(),
          if (flipped) {
            currentPart.width
          } else {
            currentPart.height
          }.toFloat(),
          false
        )
        it.setRectToRect(
          editorShowStateLazy.value.imageBoundsF,
          partRect, // swap values to enforce a different scale for rotated images
          Matrix.ScaleToFit.CENTER
        )
        partRect.recycle()

        it.mapRect(requestedRect)
        it.recycle()
      }

      GlFrameBufferTexture.drawPart(resultTexture, currentPart, requestedRect)

      requestedRect.recycle()
    }

    flagAsDirty()
    val result = resultTexture
    // The result texture starts at 1x1. A result that is 1 pixel or smaller in either dimension is
    // treated as having no frame and returns null.
    return if (result.width > 1 && result.height > 1) {
      result
    } else {
      null
    }
  }

  final override fun glSetup(): Boolean = super.glSetup().also {
    // `timeOffset` is fixed once at setup. In save mode, `currentTime` is this value plus the trim
    // start.
    timeOffset = videoState.timeOffsetInNano
    totalFrames = VideoSource.durationInNanoToFrame(timeOffset, frameRate)

    videoState.isSeekReady = true

    updateAudioPlayback(true)
  }

  private val frameRate
    get() = saveSettingsLazy.value.let { saveSettings ->
      when (saveSettings) {
        is VideoEditorSaveSettings -> {
          val frameRate = saveSettings.exportFrameRate
          when (frameRate) {
            -1 -> {
              // An export rate of -1 means the source's own rate is used, falling back to 60.0
              // when no rate can be read.
              val fetchedFrameRate = loadState.videoSource?.fetchFormatInfo()?.frameRate ?: 60.0
              fetchedFrameRate
            }
            else -> {
              frameRate.toDouble()
            }
          }
        }
        else -> {
          // Settings other than video save settings always use 1.0.
          1.0
        }
      }
    }


  fun updateAudioPlayback(startAudio: Boolean) {
    val scheduledAnimationTime = editorShowStateLazy.value.isAnimated
    val isCompositionEmpty = compositionSettingsLazy.value.parts.isEmpty()
    // The player is only created for interactive preview that has parts and no scheduled
    // animation. It is dropped when there is an animation or the composition is empty.
    if (startAudio && !isHeadlessRendered && !isSaveMode && !scheduledAnimationTime && !isCompositionEmpty) {
      // Open Audio Player
      audioPlayerHolder.value
    } else if (scheduledAnimationTime || isCompositionEmpty) {
      audioPlayerHolder.clear()
    }

    audioPlayerHolder.lock.withLock {
      // The player is read and used under the holder's lock.
      val player = audioPlayerHolder.currentValue

      if (player != null) {
        if (videoState.isPlayingNow() && !videoState.isSeeking && !isSaveMode) {
          // start if not started
          if (!player.isPlaying()) {
            player.play()
          }
        } else {
          // pause audio if the video is paused
          if (videoState.isSeeking) {
            player.pause()
          }
          // stop the player if its there but not needed
          if (!videoState.isSeeking) {
            player.stop()
          }
        }
      }
    }
  }

  final override fun onOperatorReleased() {
    // Nothing is released while setup is still pending.
    if (needSetup) return
    audioPlayerHolder.clear()

    // RELEASE textures
    currentPart.also {
      it.isReady = false
      val decoder = it.decoder
      // The decoder is detached from the texture before it is released.
      it.decoder = null
      decoder?.release()
      it.textureRelease.release(withGlContext = true)
    }
    nextPart.also {
      it.isReady = false
      val decoder = it.decoder
      it.decoder = null
      decoder?.release()
      it.textureRelease.release(withGlContext = true)
    }
  }

  final override fun onRelease() {
    super.onRelease()

    audioPlayerHolder.clear()
    currentPart.releaseGlContext()
    nextPart.releaseGlContext()

    // The next render-mode pass will assign the source again.
    needsReset = true
  }

  final override val estimatedMemoryConsumptionFactor: Float = 1f
}
