/*
 * Shows an audio track as a waveform of vertical bars behind a selection window spanning the
 * middle two thirds of the view, and lets the user drag to shift where the audio starts. The
 * audioSource setter reads format info under sourceLock and stores the holder and duration. onDraw
 * maps time to pixels through nanosecondsPerPixel and startOffsetInPixel, then draws bars and
 * handle bitmaps around computeSelectionRect. On pointer down onTouchEvent prepares snap values
 * and a duration label, on move it turns drag distance into a new start, and on up it calls back
 * into videoState and removes the label.
 */
package ly.img.android.pesdk.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.activity.q
import androidx.compose.ui.platform.r2_2
import com.misavia.learning.R
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.abs
import kotlin.math.max
import lazies.Lazies
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.utils.r0_2
import ly.img.android.pesdk.utils.w
import numbers.MathUtils
import pooling.PoolScope
import pooling.PooledRect
import app.ui.UiUtils
import threads.LoaderThread
import views.SliderView

class AudioPlayWindowSliderView : SliderView {

  val audioOverlaySettingsLazy = Lazies.lazy(n_2(this))
  val trimSettingsLazy = Lazies.lazy(o_2(this))
  val videoStateLazy = Lazies.lazy(p_2(this))

  private inline val audioOverlaySettings: AudioOverlaySettings
    get() = audioOverlaySettingsLazy.value

  private inline val trimSettings: TrimSettings
    get() = trimSettingsLazy.value

  private inline val videoState: VideoState
    get() = videoStateLazy.value

  var durationLabel: f0_2? = null
  /**
   * Start in milliseconds taken on pointer down; each move subtracts the whole drag distance from
   * this value, not from the current start.
   */
  var touchStartOffset = 0f


  val sourceLock = ReentrantLock()
  val drawLock = ReentrantLock()

  /**
   * Two millisecond values given to both snap calls: index 0 stays 0, index 1 is refreshed on
   * every pointer down.
   */
  val positionBuffer = floatArrayOf(0f, 0f)

  var audioSource: AudioSource?
    get() = audioSourceHolder?.d
    set(value) = sourceLock.withLock {
      // Only a different source causes work. A source whose fetchFormatInfo returns null counts as
      // no source, so the holder is cleared and the duration falls back to 1 ns.
      if (audioSourceHolder?.d != value) {
        val formatInfo = value?.fetchFormatInfo()

        if (formatInfo != null) {
          audioSourceHolder = w(value, false)
          audioDurationInNanoseconds = formatInfo.durationInNanoseconds
        } else {
          audioSourceHolder = null
          audioDurationInNanoseconds = 1
        }
        waveFormLoader.b()
      }
    }

  var audioSourceHolder: w? = null

  var audioDurationInNanoseconds: Long = 1

  val bitmapPaint = Paint().apply {
    isFilterBitmap = true
  }
  var leftHandleBitmap: Bitmap? = null
  var rightHandleBitmap: Bitmap? = null

  val wavePaint = Paint().apply {
    color = colorUnplayed
    strokeCap = Paint.Cap.ROUND
    strokeWidth = density * 3
    isAntiAlias = true
  }

  /**
   * waveFormLoader is a val without initializer, so it must be set here; setWillNotDraw(false)
   * lets onDraw run.
   */
  constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet, 0, 0) {

    val colorName = System.identityHashCode(null).toString() + "updateWaveForm"
    waveFormLoader = m_2(colorName, this)

    val audioSelectBitmapLoader = l_2(this)
    LoaderThread(audioSelectBitmapLoader).start()

    setWillNotDraw(false)
  }

  val waveFormLoader: m_2

  /**
   * With these defaults a sample of 500 reaches the selection rect's edges, and 1e-7 samples per
   * nanosecond means 100 samples per second.
   */
  var waveformSamples = ShortArray(1)
  var waveformHeightScale = 500
  var samplesPerNanosecond = 1.0e-7

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    audioSource = audioOverlaySettings.E()?.audioSource
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val rectTmp = computeSelectionRect(null)
    val audioSource = audioSource
    if (audioSource != null && nanosecondsPerPixel > 0f) {

      val samples = waveformSamples
      val cy = rectTmp.centerY()
      // Half the rect height per waveformHeightScale: a 92 px rect and scale 500 make a sample of
      // 500 extend 46 px above and below cy.
      val drawScale = rectTmp.height() / 2 / waveformHeightScale
      var absoluteTime = 0L + videoState.o + audioOverlaySettings.F()
      val playedX = absoluteTime / nanosecondsPerPixel + startOffsetInPixel
      // Bars are 7 density pixels apart in time: at width 900 the area is 600 px, trimSettings.K()
      // of 6e9 gives 1e7 ns per pixel, and at density 2 lineDistance is 1.4e8 ns, every 14 px.
      val lineDistance = (nanosecondsPerPixel * 7 * density).toLong()
      if (lineDistance > 0) {

        val visibleStart = MathUtils.roundToLong((0f - startOffsetInPixel) * nanosecondsPerPixel)
        val visibleEnd = MathUtils.roundToLong((width.toFloat() - startOffsetInPixel) * nanosecondsPerPixel)

        // Aligns the first bar to a multiple of lineDistance so bars keep their time while
        // scrolling; Kotlin's % keeps the sign, so -1.5e9 with 1.4e8 leaves -1e8 and starts at
        // -1.4e9.
        absoluteTime = visibleStart - visibleStart % lineDistance

        while (absoluteTime < visibleEnd) {
          val positionInPixel = absoluteTime / nanosecondsPerPixel + startOffsetInPixel
          wavePaint.color = when {
            positionInPixel < rectTmp.left || positionInPixel > rectTmp.right -> colorOutsideSelection
            positionInPixel < playedX -> colorPlayed
            else -> colorUnplayed
          }
          val sampleIndex = MathUtils.roundToInt(absoluteTime * samplesPerNanosecond)

          // An index outside the array draws a one-unit bar instead of failing.
          val sample = if (sampleIndex in 0..samples.size - 1) samples[sampleIndex] else null
          val targetHeight = (sample ?: 1.toShort()) * drawScale

          canvas.drawLine(
            positionInPixel,
            cy - targetHeight,
            positionInPixel,
            cy + targetHeight,
            wavePaint)

          absoluteTime += lineDistance
        }
      }
    }

    leftHandleBitmap?.also {
      canvas.drawBitmap(
        it,
        rectTmp.left,
        (height.toFloat() - it.height.toFloat()) / 2,
        bitmapPaint)
    }
    rightHandleBitmap?.also {
      canvas.drawBitmap(
        it,
        rectTmp.right - it.width,
        (height.toFloat() - it.height.toFloat()) / 2,
        bitmapPaint)
    }
    rectTmp.recycle()
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(rawEvent: MotionEvent): Boolean {

    // Pooled objects from this call are chained onto the scope and released together by
    // scope.recycle() after super.onTouchEvent returns.
    val scope = PoolScope.pool.obtain()

    val originEvent = r0_2.p(rawEvent, r0_2.m, false)

    // Register the event in the scope so it is recycled together with it
    scope.lastRecyclable.setNext(originEvent)
    scope.lastRecyclable = originEvent

    if (originEvent.g) {
      // Pointer down
      videoState.E(false, false)

      // Converts nanoseconds to milliseconds: a duration of 30e9 and K() of 6e9 give 24000.
      positionBuffer[1] = ((audioDurationInNanoseconds - trimSettings.K()) / 1000 / 1000).toFloat()

      touchStartOffset = UiUtils.calculateSnapOffset(
        (startInNanoseconds / 1000000).toFloat(),
        10 * density * millisecondsPerPixel,
        true,
        positionBuffer)

      durationLabel = f0_2.a_2.a(this, "").also {
        val selectionRect = computeSelectionRect(scope)
        it.h(selectionRect.left, selectionRect.centerY() - density * (35 - 7))
      }
    } else if (originEvent.o()) {
      // Pointer up
      videoState.B(trimSettings.H())
      videoState.u = false
      videoState.t = false
      videoState.H()


      videoState.e("VideoState.SEEK_STOP", false)
      durationLabel?.f()
      durationLabel = null
    } else {
      // Move events
      val moveEvent = originEvent.v()
      scope.lastRecyclable.setNext(moveEvent)
      scope.lastRecyclable = moveEvent
      // moveEvent.h is scaled by millisecondsPerPixel and subtracted from touchStartOffset, then
      // snapped with the same 10-density-pixel threshold and positionBuffer as on pointer down.
      val newStartMs = UiUtils.findSnapPointForFling(
        touchStartOffset - moveEvent.h * millisecondsPerPixel,
        positionBuffer,
        10 * density * millisecondsPerPixel,
        true,
        null)

      val newStartNs = MathUtils.roundToLong(newStartMs * 1000000)
      setStartInNanoseconds(newStartNs)

      durationLabel?.apply {
        val currentStart = startInNanoseconds
        // Minutes and seconds come from the absolute value, so 125 gives 2 and 5, and a negative
        // start gets the "- " prefix instead.
        val duration = abs(q.c(currentStart, TimeUnit.NANOSECONDS, TimeUnit.SECONDS))
        val minutes = duration / 60L
        val secondsLeft = abs(duration - minutes * 60)
        val sign = if (currentStart < 0) "- " else ""
        val durationString = sign + this@AudioPlayWindowSliderView.resources.getString(R.string.vesdk_audio_trim_duration, minutes, secondsLeft)

        val thumbX = n
        val thumbY = o
        setText(durationString)
        h(thumbX, thumbY)
      }
    }
    val onTouchEvent = super.onTouchEvent(rawEvent)
    scope.recycle()
    return onTouchEvent
  }

  private fun setStartInNanoseconds(newStart: Long) {
    // Bounds run from -trimSettings.K() to the source duration, or 0 when no source or format info
    // exists.
    val min = -trimSettings.K()
    val max = audioOverlaySettings.E()?.audioSource?.fetchFormatInfo()?.durationInNanoseconds ?: 0L

    audioOverlaySettings.G(r2_2.i(newStart, min, max))
  }

  private val startInNanoseconds
    get() = audioOverlaySettings.F()

  /**
   * At width 900 a start of 0 gives 150, the rect's left edge; later starts shift the waveform
   * left by start divided by nanosecondsPerPixel.
   */
  private inline val startOffsetInPixel: Float
    get() = (width.toFloat() - (width * 0.66666666666f)) / 2 - startInNanoseconds / nanosecondsPerPixel

  private inline val millisecondsPerPixel: Float
    get() = nanosecondsPerPixel / 1000_000

  private inline val nanosecondsPerPixel
    get() = max((trimSettings.K() / audioSelectionAreaSize), 10_000f)

  private inline val audioSelectionAreaSize
    get() = width * 0.66666666666f

  /**
   * Two thirds of the view wide, 46 density pixels tall and centered: a 900x200 view at density 2
   * gives 150..750 by 54..146. With a null scope the caller must recycle it.
   */
  fun computeSelectionRect(poolScope: PoolScope?): PooledRect {
    val rectWidth = audioSelectionAreaSize
    val rectHeight = 46 * density
    return PooledRect.obtain(poolScope).apply {
      set(0f, 0f, rectWidth, rectHeight)
      offsetTo((width - width()) / 2, (height - height()) / 2)
    }
  }

  companion object {
    const val colorUnplayed = 0xffffffff.toInt()
    const val colorPlayed = 0xff2677fd.toInt()
    const val colorOutsideSelection = 0xff606060.toInt()
  }
}
