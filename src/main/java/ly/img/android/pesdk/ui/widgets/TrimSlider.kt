/*
 * Draws a horizontal video time line of thumbnails with a trim range frame and a playhead, and
 * turns touch drags into trim and seek changes. Times map to x positions through timeAtPosition
 * and positionOfTime, which depend on timeViewZoom and timeViewOffset; animateZoomToSelection sets
 * both so the trimmed range fills the view. Trim and current time go through replaceable getter
 * and setter lambdas that work either on selectedVideo or on the shared trim settings and video
 * state. onTouchEvent picks a DraggingThumb on touch-down and updates times on move, while
 * updateWhileDragging re-posts itself for as long as a drag lasts to auto-scroll and refresh the
 * tooltip. Thumbnails are requested asynchronously, cached per video source and drawn in draw,
 * which also closes requests for frames that are no longer shown.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import attrs.ThemedAttributes
import com.misavia.learning.R
import font.DrawableFont
import geometry.MultiRect
import geometry.RecyclingSet
import geometry.RectFactory as RectPool
import java.io.Closeable
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.withLock
import kotlin.concurrent.write
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.decoder.video.VideoThumbnailGenerator
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.PlaceholderBitmaps
import ly.img.android.pesdk.utils.TouchEvent
import ly.img.android.pesdk.utils.NumberEvaluator
import ly.img.android.pesdk.utils.NearestKeyCache
import ly.img.android.pesdk.utils.DurationFormat
import ly.img.android.pesdk.utils.resolveColor
import media.VideoPart
import theme.ThemeReader
import views.BaseSlider

/**
 * Displays the video time line with frame thumbnails, trim range handles and a current time indicator.
 */
open class TrimSlider @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseSlider(context, attrs, defStyleAttr) {

  /**
   * Which part of the slider a drag moves: SCROLL shifts the whole trim range, START and END move
   * one range edge, and TIME moves the playhead.
   */
  enum class DraggingThumb {
    SCROLL, START, TIME, END
  }

  //region attrs
  val themeReader: ThemeReader = ThemeReader(R.styleable.TrimSlider)
  var advancedInformationMode: Boolean by themeReader.booleanAttr(1, false)
  var showTimeInMinLabel: Boolean by themeReader.booleanAttr(13, false)
  var showTimeInMaxLabel: Boolean by themeReader.booleanAttr(12, false)
  var targetFrameImageAspect: Float by themeReader.floatAttr(DEFAULT_TARGET_FRAME_IMAGE_ASPECT, 14)
  var timeLineOutsideAlpha: Float by themeReader.floatAttr(DEFAULT_TIME_LINE_OUTSIDE_ALPHA, 15)
  var timeLineThumpPadding: Float by themeReader.dimensionAttr(
    DEFAULT_TIME_LINE_THUMP_PADDING * uiDensity, 31
  )
  var timeLineThumbWidth: Float by themeReader.dimensionAttr(
    DEFAULT_TIME_LINE_THUMB_WIDTH * uiDensity, 30
  )
  var timeLineRangeCornerRadius: Float by themeReader.dimensionAttr(
    DEFAULT_TIME_LINE_RANGE_CORNER_RADIUS * uiDensity, 17
  )
  var timeLineRangeThumbWidth: Float by themeReader.dimensionAttr(
    DEFAULT_TIME_LINE_RANGE_THUMB_WIDTH * uiDensity, 27
  )
  var timeLineRangeBorderThickness: Float by themeReader.dimensionAttr(
    DEFAULT_TIME_LINE_RANGE_BORDER_THICKNESS * uiDensity, 16
  )
  var timeLineRangeThumbMarkWidth: Float by themeReader.dimensionAttr(
    DEFAULT_TIME_LINE_RANGE_THUMB_MARK_WIDTH * uiDensity, 25
  )
  var timeLineRangeThumbMarkHeight: Float by themeReader.dimensionAttr(
    DEFAULT_TIME_LINE_RANGE_THUMB_MARK_HEIGHT * uiDensity, 22
  )
  var timeLineRangeThumbMarkThickness: Float by themeReader.dimensionAttr(
    DEFAULT_TIME_LINE_RANGE_THUMB_MARK_THICKNESS * uiDensity, 24
  )
  var timeLineRangeThumbTouchOffset: Float by themeReader.dimensionAttr(
    DEFAULT_TIME_LINE_RANGE_THUMB_TOUCH_OFFSET * uiDensity, 26
  )
  /**
   * Distance a finger must go past the content edges before a dragged edge starts auto-scrolling;
   * onTouchEvent derives autoScrollVelocity from it.
   */
  var accelerationOffset: Float by themeReader.dimensionAttr(
    DEFAULT_ACCELERATION_OFFSET * uiDensity, 0
  )
  /**
   * Margin in pixels kept between a range edge and the view edge while updateWhileDragging
   * auto-scrolls the view.
   */
  var rubberBandOffset: Float by themeReader.dimensionAttr(10f * uiDensity, 11)
  var displayFrameInsteadOfFractionOfSecond: Boolean by themeReader.booleanAttr(3, false)
  /**
   * Milliseconds over which the limit color fades back after a limit is hit;
   * limitAnimationProgress divides by it.
   */
  var limitReachedColorAnimationTime: Int by themeReader.intAttr(
    DEFAULT_LIMIT_REACHED_COLOR_ANIMATION_TIME.toInt(), 9
  )
  var timeLineThumbColor: Int by themeReader.intAttr(context.resolveColor(THUMB_COLOR_ATTR), 29)
  var timeLineRangeThumbHasDefaultColor: Int by themeReader.intAttr(
    context.resolveColor(THUMB_HAS_DEFAULT_VALUE_ATTR), 19
  )
  var timeLineRangeThumbLimitReachedColor: Int by themeReader.intAttr(
    context.resolveColor(RANGE_LIMIT_REACHED_COLOR_ATTR), 20
  )
  var timeLineRangeThumbMarkLimitColor: Int by themeReader.intAttr(
    context.resolveColor(THUMB_LIMIT_REACHED_COLOR_ATTR), 23
  )
  var timeLineRangeThumbColor: Int by themeReader.intAttr(context.resolveColor(RANGE_COLOR_ATTR), 18)
  var timeLineRangeThumbMarkColor: Int by themeReader.intAttr(
    context.resolveColor(RANGE_THUMB_COLOR_ATTR), 21
  )
  var durationTimeBackgroundColor: Int by themeReader.intAttr(
    context.resolveColor(TOOLTIP_BACKGROUND_COLOR_ATTR), 6
  )
  var durationTimeTextColor: Int by themeReader.intAttr(context.resolveColor(TEXT_ON_IMAGE_COLOR_ATTR), 7)
  var timeLineSelectedAreaColor: Int by themeReader.intAttr(
    context.resolveColor(SELECTED_AREA_COLOR_ATTR), 28
  )
  /**
   * When false, a touch-down that misses the edge handles drags the playhead, dragged edges don't
   * auto-scroll and animateZoomToSelection does nothing.
   */
  var autoZoomEnabled: Boolean by themeReader.booleanAttr(2, true)
  var pauseWhenSeeking: Boolean by themeReader.booleanAttr(10, true)
  /**
   * Fills the inner range with timeLineSelectedAreaColor, but only while the range is trimmed.
   */
  var drawInsideSelectedArea: Boolean by themeReader.booleanAttr(4, false)
  /**
   * Dims the thumbnails left and right of the range with outsideSelectionPaint.
   */
  var drawOutsideSelectedArea: Boolean by themeReader.booleanAttr(5, true)
  var interpolateIndicatorColor: Boolean by themeReader.booleanAttr(8, true)

  /**
   * Reads every themed attribute from the layout XML and the style. Kotlin runs initializers in
   * declaration order, so this block has to stay after the delegated properties and before the
   * paints, which copy the themed values once when they are created.
   */
  init {
    val theme = context.theme
    val typedArray = theme.obtainStyledAttributes(attrs, R.styleable.TrimSlider, defStyleAttr, 0)
    val attributeReader = ThemedAttributes(theme, typedArray)
    for (themeAttribute in themeReader.themeAttributes.values) {
      themeAttribute.read(attributeReader)
    }
    typedArray.recycle()
  }
  //endregion

  // region system flags
  private var animatorSet: AnimatorSet? = null
  /**
   * Acquired in onAttachedToWindow and released in releaseResources; while it is null, no
   * thumbnails are requested.
   */
  private var thumbnailGenerator: VideoThumbnailGenerator? = null
  /**
   * Time in nanoseconds, added to minVisibleTimeInNano, that sits at the left padding edge; every
   * change redraws.
   */
  private var timeViewOffset: Long = 0
    set(value) {
      field = value
      invalidate()
    }
  var selectedVideo: VideoPart? = null
    set(value) {
      field = value
      invalidate()
    }
  /**
   * Clamped playhead time returned by the current time setter; it is read instead of the video
   * state while the TIME thumb is dragged.
   */
  private var currentTimeNanos: Long = 0
  /**
   * Wall-clock time in milliseconds when a limit was last hit; it drives the color fade in
   * limitAnimationProgress.
   */
  private var limitReachedTimeMillis: Long = 0
  /**
   * Snapshots taken on touch-down: the range start and its length. SCROLL drags and
   * setStartAndDuration use them so the length stays fixed during a gesture.
   */
  private var dragStartTimeNanos: Long = 0
  private var trimDurationAtDragStart: Long = 0
  var currentDraggingThump: DraggingThumb? = null
  /**
   * Nanoseconds per second that a dragged edge moves while the finger is past the acceleration
   * zone; negative values move left.
   */
  private var autoScrollVelocity: Long = 0
  var minVisibleTimeInNano: Long = 0
  /**
   * Zero or a negative value means there is no upper limit.
   */
  var maxVisibleTimeInNano: Long = Long.MAX_VALUE
    set(value) {
      field = if (value <= 0L) Long.MAX_VALUE else value
    }
  private var tooltip: TooltipView? = null

  /**
   * The state models are resolved from stateHandler on first use.
   */
  private val videoComposition: VideoCompositionSettings by lazy {
    stateHandler.getStateModel(VideoCompositionSettings::class.java)
  }
  private val trimSettings: TrimSettings by lazy {
    stateHandler.getStateModel(TrimSettings::class.java)
  }
  private val videoState: VideoState by lazy {
    stateHandler.getStateModel(VideoState::class.java)
  }
  private val loadState: LoadState by lazy {
    stateHandler.getStateModel(LoadState::class.java)
  }

  /**
   * Fair read-write lock guarding frameBitmapCache. The thumbnail callback takes it for writing
   * before thumbnailLock, and frameBitmapAt takes its read side before thumbnailLock, in the same
   * order.
   */
  private val thumbnailRwLock = ReentrantReadWriteLock(true)
  /**
   * Cached thumbnails per video source, keyed by source time in nanoseconds; nearest lookups
   * return a neighbouring frame until the exact one arrives.
   */
  private val frameBitmapCache = HashMap<VideoSource, NearestKeyCache<Long, Bitmap>>()
  /**
   * Left and right edge areas that are excluded from system gestures; onLayout updates them.
   */
  private val systemGestureRects: MutableList<Rect> = mutableListOf(Rect(), Rect())

  /**
   * When false, the range frame, its marks and the duration label are not drawn, and touch-down
   * can't grab the range edges or start a scroll.
   */
  var controlsEnabled: Boolean = true
    set(value) {
      field = value
      invalidate()
    }

  /**
   * Computed once from the loaded source's frame rate, with 60 when none is known; later source
   * changes don't update it.
   */
  val singleFrameDuration: Long by lazy {
    VideoSource.framesDurationInNano(1, loadState.videoSource?.fetchFormatInfo()?.frameRate ?: 60.0)
  }
  /**
   * Open thumbnail requests keyed by frame index and guarded by thumbnailLock. Entries are removed
   * when their callback fires, when draw finds the frame no longer drawn, or in releaseResources.
   */
  private val pendingThumbnailRequests = LinkedHashMap<Int, Closeable>()
  private val thumbnailLock = ReentrantLock()
  /**
   * Stores a finished thumbnail under its source and source time, drops the pending request whose
   * frame index came back as the payload, and then posts a redraw; postInvalidate can be called
   * off the UI thread.
   */
  private val thumbnailCallback: (VideoThumbnailGenerator.FrameRequest) -> Unit = { request ->
    thumbnailRwLock.write {
      val requestPayload = request.payload.toInt()
      frameBitmapCache.getOrPut(request.videoSource) { NearestKeyCache() }
        .put(request.timeInNanoseconds, request.result)

      thumbnailLock.withLock {
        pendingThumbnailRequests.remove(requestPayload)
      }
    }

    postInvalidate()
  }

  /**
   * Zoom factor of the time line; at 1 the maximal visible duration spans the whole view width.
   */
  var timeViewZoom = 1f
    set(value) {
      field = value
      invalidate()
    }
  /**
   * Enables the min and max length checks in updateWhileDragging; they also apply only when no
   * part is selected.
   */
  var checkLimits: Boolean = true

  init {
    // positionOfTime maps time to x from left to right, so the layout direction is fixed to LTR.
    layoutDirection = View.LAYOUT_DIRECTION_LTR
  }

  /**
   * Turns false once a custom start or end setter is installed. setStartAndDuration then goes
   * through the property setters instead of writing trimSettings directly.
   */
  private var useDefaultTrimSetters: Boolean = true
  // endregion

  private val outsidePaint: Paint = Paint().apply {
    isAntiAlias = true
    style = Paint.Style.FILL
  }
  private val outsideSelectionPaint: Paint = Paint().apply {
    xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    // Opaque white with its alpha taken from timeLineOutsideAlpha. With DST_IN it multiplies the
    // alpha of the pixels already there, so 0.3 gives alpha 77 and dims the frames outside the
    // range to 30 percent.
    color = (255 * timeLineOutsideAlpha).roundToInt() shl 24 or 0xff0000 or 0xff00 or 0xff
  }
  private val selectedAreaPaint: Paint = Paint().apply {
    // DST_OVER paints only where the layer is still transparent, which is the inner range area
    // that clearPaint cut out.
    xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
    color = timeLineSelectedAreaColor
    style = Paint.Style.FILL
  }
  private val rangeThumbPaint: Paint = Paint().apply {
    isAntiAlias = true
    color = timeLineRangeThumbColor
    style = Paint.Style.FILL
  }
  private val rangeMarkPaint: Paint = Paint().apply {
    isAntiAlias = true
    strokeWidth = timeLineRangeThumbMarkThickness
    color = timeLineRangeThumbMarkColor
  }
  private val durationBackgroundPaint: Paint = Paint().apply {
    isAntiAlias = true
    strokeWidth = timeLineRangeThumbMarkThickness
    color = durationTimeBackgroundColor
    style = Paint.Style.FILL
  }
  private val durationTextPaint: Paint = Paint().apply {
    isAntiAlias = true
    strokeWidth = timeLineRangeThumbMarkThickness
    color = durationTimeTextColor
  }
  private val clearPaint: Paint = Paint().apply {
    isAntiAlias = true
    // DST_OUT cuts the inner range rect out of the rounded thumb frame, leaving only the border
    // and the handles.
    xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
  }
  private val timeThumbPaint: Paint = Paint().apply {
    isAntiAlias = true
    color = timeLineThumbColor
  }

  // region calculated variables
  var getStartTimeInNanoseconds: () -> Long = fun(): Long {
    val videoPart = selectedVideo
    return if (videoPart != null) {
      videoPart.trimStartInNanoseconds
    } else {
      trimSettings.startTimeValue
    }
  }
  /**
   * The default setter keeps a minimum length: 500 ms for a selected part and 1000 ms for the trim
   * settings. With the end at 3 s, the trim start is capped at 2 s; if the end is shorter than the
   * gap, the cap becomes 0.
   */
  var setStartTimeInNanoseconds: (Long) -> Unit = fun(value: Long) {
    val videoPart = selectedVideo
    if (videoPart != null) {
      videoPart.trimStartInNanoseconds =
        value.coerceIn(0L, max(videoPart.trimEndInNanoseconds - 500 * 1000000L, 0L))
    } else { // Set the trim setting
      trimSettings.setTrimStart(
        value.coerceIn(
          0L, max(
            endTimeInNanoseconds - 1000 * 1000000L,
            0L
          )
        )
      )
    }
  }
    set(value) {
      // Installing a replacement turns off the direct trimSettings path in setStartAndDuration.
      useDefaultTrimSetters = false
      field = value
    }
  /**
   * Maps the playback time into the selected part's source time and never returns a time before
   * the trim start.
   */
  var getCurrentTimeInNanoseconds: () -> Long = fun(): Long {
    val videoPart = selectedVideo
    return max(
      videoPart?.toSourceTime(videoState.time, false) ?: videoState.time,
      startTimeInNanoseconds
    )
  }
  /**
   * Clamps to the trim range, converts back to presentation time for a selected part, and asks the
   * video state to seek one frame duration minus 1 ns past it. It returns the clamped source time.
   */
  var setCurrentTimeInNanoseconds: (Long) -> Long = fun(value: Long): Long {
    val corSouldBeTime = value.coerceIn(
      startTimeInNanoseconds,
      endTimeInNanoseconds
    )
    val videoPart = selectedVideo
    val addedVideoAt = videoPart?.toPresentationTime(corSouldBeTime) ?: corSouldBeTime
    videoState.seekTimeInNano = singleFrameDuration + addedVideoAt - 1
    return corSouldBeTime
  }
  /**
   * A negative end value means the video is untrimmed, so the whole duration is returned.
   */
  var getEndTimeInNanoseconds: () -> Long = fun(): Long {
    val videoPart = selectedVideo
    val endTime = if (videoPart != null) {
      videoPart.trimEndInNanoseconds
    } else {
      trimSettings.endTimeValue
    }
    return if (endTime < 0L) videoDurationInNanoseconds else endTime
  }
  /**
   * The lower bound is the start plus 500 ms for a part, or plus 1000 ms for the trim settings,
   * capped at the duration. For example, a start of 9.5 s in a 10 s video gives bounds of 10 s and
   * 10 s.
   */
  var setEndTimeInNanoseconds: (Long) -> Unit = fun(value: Long) {
    val videoPart = selectedVideo
    if (videoPart != null) {
      videoPart.trimEndInNanoseconds = value.coerceIn(
        min(
          videoPart.trimStartInNanoseconds + 500 * 1_000_000L,
          videoDurationInNanoseconds
        ), videoPart.durationInNanoseconds
      )
    } else { // Set the trim setting
      trimSettings.updateEndTime(
        value.coerceIn(
          min(
            startTimeInNanoseconds + 1000 * 1_000_000L,
            videoDurationInNanoseconds
          ), videoDurationInNanoseconds
        )
      )
    }
  }
    set(value) {
      useDefaultTrimSetters = false
      field = value
    }

  init {
    // Clears the will-not-draw flag so draw runs for this view even without a background.
    setWillNotDraw(false)
  }

  /**
   * Built on first use with a copy of the settings of durationTextPaint.
   */
  val drawableFont: DrawableFont by lazy {
    DrawableFont(Typeface.DEFAULT).also { it.textPaint.set(durationTextPaint) }
  }

  /**
   * Called with the dragged thumb when a drag gesture ends.
   */
  var onSeekDone: (DraggingThumb) -> Unit = {}

  /**
   * With no selected part and the default setters, it writes trimSettings directly, using the
   * length captured at touch-down and clamping so the end stays inside the video: a 3 s range
   * moved to 8 s in a 10 s video starts at 7 s. Otherwise it uses the property setters with dur,
   * which apply their own clamps.
   */
  var setStartAndDuration: (Long, Long) -> Unit = fun(startTimeValue: Long, dur: Long) {
    if (selectedVideo == null && useDefaultTrimSetters) {
      trimSettings.run {
        val startTime = min(startTimeValue, getVideoDuration() - trimDurationAtDragStart)
        this.startTimeValue = startTime
        updateEndTime(startTime + trimDurationAtDragStart)
      }
    } else {
      val startTime = min(startTimeValue, videoDurationInNanoseconds - dur)
      startTimeInNanoseconds = startTime
      endTimeInNanoseconds = startTime + dur
    }
  }

  /**
   * Reused in each draw. It starts as the pending request keys and loses each index that gets
   * drawn, which leaves the requests to close.
   */
  private val visibleFrameIndices = ArrayList<Int>(10_000)

  /**
   * These three properties route through the replaceable lambdas and redraw after each write.
   */
  open var startTimeInNanoseconds: Long
    get() = getStartTimeInNanoseconds()
    set(value) {
      setStartTimeInNanoseconds(value)
      invalidate()
    }

  /**
   * While TIME is dragged, the getter returns the last value set from touch, so the playhead
   * follows the finger instead of the video state.
   */
  open var currentTimeInNanoseconds: Long
    get() = if (currentDraggingThump == DraggingThumb.TIME) {
      currentTimeNanos
    } else {
      getCurrentTimeInNanoseconds()
    }
    set(value) {
      currentTimeNanos = setCurrentTimeInNanoseconds(value)
      invalidate()
    }

  open var endTimeInNanoseconds: Long
    get() = getEndTimeInNanoseconds()
    set(value) {
      setEndTimeInNanoseconds(value)
      invalidate()
    }

  /**
   * Length of the selected part, or of the whole video from the video state.
   */
  val videoDurationInNanoseconds: Long
    get() = selectedVideo?.durationInNanoseconds ?: videoState.durationInNano
  // endregion

  val hasDefaultValues: Boolean
    get() {
      // True when the range starts at 0 and covers at least the maximal visible duration, meaning
      // nothing is trimmed. Limits are then not flagged and the default thumb color is used.
      val startTime = getStartTimeInNanoseconds()
      val endTime = getEndTimeInNanoseconds()
      return startTime <= 0 && endTime - startTime >= maxVisibleDurationInNano
    }

  // region helper
  private val spanWidth: Int
    get() = width - paddingRight - paddingLeft
  /**
   * Rounded frame rate of the loaded source, or 60 when it is unknown.
   */
  private val frameRate: Int
    get() = loadState.videoSource?.fetchFormatInfo()?.frameRate?.roundToInt() ?: 60.0.roundToInt()
  /**
   * Duration times frame rate, converted from nanoseconds to seconds: 10 s at 30 fps gives 300
   * frames.
   */
  private val totalFrameCount: Int
    get() = TimeUnit.SECONDS.convert(
      videoDurationInNanoseconds * frameRate,
      TimeUnit.NANOSECONDS
    ).toInt()
  private val trimDurationInNanoseconds: Long
    get() = endTimeInNanoseconds - startTimeInNanoseconds
  /**
   * Time span that the view width covers at zoom 1.
   */
  val maxVisibleDurationInNano: Long
    get() = min(
      videoDurationInNanoseconds,
      maxVisibleTimeInNano - minVisibleTimeInNano
    )

  /**
   * Inverse of positionOfTime. With a left padding of 0, a width of 1000, zoom 2 and 10 s visible,
   * x 500 maps to 2.5 s after minVisibleTimeInNano plus timeViewOffset. With limit set, only the
   * part after that offset is clamped to the video duration.
   */
  fun timeAtPosition(limit: Boolean, xF: Float): Long {
    val minLimit = minVisibleTimeInNano + timeViewOffset
    val time: Long =
      ((xF - paddingLeft) * maxVisibleDurationInNano / (spanWidth * timeViewZoom)).roundToLong()
    return minLimit + if (limit) time.coerceIn(
      0L,
      videoDurationInNanoseconds
    ) else time
  }

  /**
   * The divisor is at least 1, so a zero duration can't divide by zero. Times before the offset
   * give x values left of the padding, which can be negative.
   */
  fun positionOfTime(time: Long): Float {
    val space = spanWidth * timeViewZoom
    val timeOffset = time - timeViewOffset - minVisibleTimeInNano
    val max = max(maxVisibleDurationInNano.toDouble(), 1.0)

    return (space * timeOffset / max + paddingLeft).toFloat()
  }

  /**
   * Splits whole seconds into minutes and seconds. The fraction is tenths of a second, or the
   * frame within the second when displayFrameInsteadOfFractionOfSecond is set. For example, 75.35
   * s gives 1, 15 and 3 for the format string.
   */
  open fun formatTime(timeInNanoSeconds: Long): String = TimeUnit.NANOSECONDS.toSeconds(timeInNanoSeconds).run {
    val minutes = this / 60L
    val seconds = this - 60 * minutes
    val fraction = (
      if (displayFrameInsteadOfFractionOfSecond) {
        timeInNanoSeconds % 1000000000L / singleFrameDuration
      } else {
        TimeUnit.MILLISECONDS.convert(
          timeInNanoSeconds,
          TimeUnit.NANOSECONDS
        ) % 1000 / 100
      }
      ).toInt()

    resources.getString(R.string.vesdk_trim_slider_duration, minutes, seconds, fraction)
  }

  /**
   * Runs from 1 right after a limit is hit down to 0 after limitReachedColorAnimationTime ms; with
   * 500 ms, it is 0.75 after 125 ms. It is 0 whenever a part is selected.
   */
  fun limitAnimationProgress(): Float = if (selectedVideo == null &&
    System.currentTimeMillis() - limitReachedTimeMillis < limitReachedColorAnimationTime
  ) 1f - min(
    abs(System.currentTimeMillis() - limitReachedTimeMillis),
    limitReachedColorAnimationTime.toLong()
  ).toFloat() / limitReachedColorAnimationTime else 0f

  /**
   * Only a true value restarts the fade; false leaves a running fade alone.
   */
  private fun setLimitReached(value: Boolean) {
    if (value) {
      limitReachedTimeMillis = System.currentTimeMillis()
    }
  }
  // endregion

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // The generator is acquired once per attach, and releaseResources hands it back.
    if (thumbnailGenerator == null) {
      thumbnailGenerator = VideoThumbnailGenerator.acquire()
    }
    post { requestLayout() }
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    // On Android 10 and up, excludes the system gesture insets at both edges so drags near the
    // screen edges reach this view instead of triggering back gestures.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      val insets = rootView.rootWindowInsets.systemGestureInsets
      systemGestureRects[0].set(0, 0, insets.left, height)
      systemGestureRects[1].set(width - insets.right, 0, width, height)
      setSystemGestureExclusionRects(systemGestureRects)
    }
  }

  /**
   * Re-fits zoom and offset to the new size without animation.
   */
  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    if (parent != null) {
      isAttached = true
    }
    animateZoomToSelection(false)
  }

  /**
   * Releases the thumbnail generator and closes all pending thumbnail requests.
   *
   * @param handler handler
   */
  override fun releaseResources(handler: StateHandler) {
    // Pending requests are closed under thumbnailLock, so the callback and draw can't change the
    // map in the meantime.
    isAttached = false
    thumbnailGenerator?.release()
    thumbnailGenerator = null
    thumbnailLock.withLock {
      pendingThumbnailRequests.forEach { (_, closeable) ->
        closeable.close()
      }
      pendingThumbnailRequests.clear()
    }
  }

  // region onTouch
  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(rawEvent: MotionEvent): Boolean {
    // The event and the pooled rects are chained onto recycler through last and released by the
    // single recycle() call before returning. Touches are ignored while the duration is 1 ns or
    // less.
    val recycler = RecyclingSet.POOL.obtain()
    val handled: Boolean
    if (videoDurationInNanoseconds > 1L) {
      val event = TouchEvent.obtain(rawEvent, TouchEvent.scratchMatrix, false)
      recycler.last.setAttachment(event)
      recycler.last = event
      if (event.isStart) {
        positionOfTime(startTimeInNanoseconds)
        // Snapshots used by SCROLL drags and setStartAndDuration for the whole gesture.
        dragStartTimeNanos = startTimeInNanoseconds
        trimDurationAtDragStart = endTimeInNanoseconds - startTimeInNanoseconds
        // Hit tests in priority order: the start handle, the end handle, then the playhead. A
        // touch elsewhere scrolls the range when controls are enabled, and with auto zoom off it
        // drags the playhead.
        handled = run findThumb@{
          if (controlsEnabled) {
            val startThumbRect = rangeRectOf()
            // The start handle spans one thumb width left of the range, widened by the touch
            // offset.
            startThumbRect.setRight(startThumbRect.left)
            startThumbRect.setLeft(startThumbRect.left - timeLineRangeThumbWidth)
            recycler.last.setAttachment(startThumbRect)
            recycler.last = startThumbRect
            startThumbRect.touchExtension = timeLineRangeThumbTouchOffset
            startThumbRect.hasTouchExtension = true
            startThumbRect.applyBounds(null)
            if (event.isWithin(startThumbRect, null)) {
              currentDraggingThump = DraggingThumb.START
              return@findThumb true
            }
          }
          if (controlsEnabled) {
            val endThumbRect = rangeRectOf()
            // The end handle spans one thumb width right of the range, widened by the touch
            // offset.
            endThumbRect.setLeft(endThumbRect.right)
            endThumbRect.setRight(timeLineRangeThumbWidth + endThumbRect.right)
            recycler.last.setAttachment(endThumbRect)
            recycler.last = endThumbRect
            endThumbRect.touchExtension = timeLineRangeThumbTouchOffset
            endThumbRect.hasTouchExtension = true
            endThumbRect.applyBounds(null)
            if (event.isWithin(endThumbRect, null)) {
              currentDraggingThump = DraggingThumb.END
              return@findThumb true
            }
          }
          if (autoZoomEnabled) {
            val timeRect = timeThumbRectOf()
            recycler.last.setAttachment(timeRect)
            recycler.last = timeRect
            timeRect.touchExtension = timeLineRangeThumbTouchOffset
            timeRect.hasTouchExtension = true
            timeRect.applyBounds(null)
            if (!event.isWithin(timeRect, null)) {
              if (controlsEnabled) {
                currentDraggingThump = DraggingThumb.SCROLL
                true
              } else {
                currentDraggingThump = null
                false
              }
            } else {
              currentDraggingThump = DraggingThumb.TIME
              true
            }
          } else {
            currentDraggingThump = DraggingThumb.TIME
            true
          }
        }
        // Runs once now to set the tooltip and start the repeating update loop.
        updateWhileDragging(System.currentTimeMillis())
        if (handled) {
          tooltip?.detach()
          // Shows a new empty tooltip; updateWhileDragging fills in its text and position.
          tooltip = TooltipView.TooltipFactory.show(this, "")
          // Playback pauses only if pauseWhenSeeking is set; the second flag is true for every
          // drag except the playhead.
          videoState.seekStart(
            currentDraggingThump != null && pauseWhenSeeking,
            currentDraggingThump != DraggingThumb.TIME
          )
        }
      } else if (event.isPointerUp) {
        // Ends the seek: clears the seeking flags, syncs the time, dispatches SEEK_STOP, reports
        // the thumb to onSeekDone, and then animates the zoom to the new range. It returns false
        // so super also sees the up event.
        tooltip?.detach()
        tooltip = null
        val draggingThumb = currentDraggingThump
        if (draggingThumb != null) {
          val videoState = videoState
          videoState.isSeeking = false
          videoState.seekAccurate = false
          videoState.syncTime()
          videoState.dispatchEvent("VideoState.SEEK_STOP", false)
          onSeekDone(draggingThumb)
          currentDraggingThump = null
        }
        animateZoomToSelection(true)
        handled = false
      } else {
        val contentRect = contentRectOf()
        recycler.last.setAttachment(contentRect)
        recycler.last = contentRect
        val eventDiff = event.history
        recycler.last.setAttachment(eventDiff)
        recycler.last = eventDiff
        // Nanoseconds per pixel of the range length at drag start; a Long divided by a Float gives
        // a Float.
        val timePerPixel = trimDurationAtDragStart / contentRect.width()
        // Auto-scroll starts only past accelerationOffset outside the content. For example, a 3 s
        // range over 1000 px gives 3,000,000 ns per px, so a finger 50 px past the zone gives 50 ×
        // 3e6 × 20, which is 3 s of scroll per second, with a minimum magnitude of 1.
        val accelerationStart = contentRect.left - accelerationOffset
        val accelerationEnd = accelerationOffset + contentRect.right
        val touchX = eventDiff.currentX
        // Speed of the automatic scrolling when the finger is dragged beyond the content edges
        autoScrollVelocity = (
          if (touchX < accelerationStart) {
            -max((accelerationStart - touchX) * timePerPixel * 20, 1f)
          } else if (touchX > accelerationEnd) {
            max((touchX - accelerationEnd) * timePerPixel * 20, 1f)
          } else {
            0f
          }
          ).roundToLong()
        // The touch time is clamped to the video before START, TIME and END apply their own
        // clamps.
        val touchTime = timeAtPosition(true, eventDiff.currentX)
        val draggingThumb = currentDraggingThump
        if (draggingThumb != null) {
          when (draggingThumb) {
            DraggingThumb.SCROLL -> {
              // Converts the pixel distance to nanoseconds at the current zoom, subtracts it from
              // the start captured at touch-down and floors the result at 0. The range keeps its
              // length and the playhead follows the start.
              val scrollDistance = (if (!autoZoomEnabled) -eventDiff.xDiff else eventDiff.xDiff) * maxVisibleDurationInNano
              val scrollTime = (scrollDistance / (timeViewZoom * spanWidth)).roundToLong()
              val newStart = max(dragStartTimeNanos - scrollTime, 0L)
              setStartAndDuration(newStart, trimDurationAtDragStart)
              currentTimeInNanoseconds = startTimeInNanoseconds
              // Keeps the view locked on the moved range.
              animateZoomToSelection(false)
            }
            DraggingThumb.START -> {
              // The playhead follows the dragged edge, so the frame at that edge is shown.
              startTimeInNanoseconds = touchTime
              currentTimeInNanoseconds = startTimeInNanoseconds
            }
            DraggingThumb.TIME -> {
              currentTimeInNanoseconds = touchTime
            }
            DraggingThumb.END -> {
              endTimeInNanoseconds = touchTime
              currentTimeInNanoseconds = endTimeInNanoseconds
            }
          }
          handled = true
        } else {
          // No thumb is grabbed: it seeks just before the touched time and leaves the event
          // unhandled.
          currentTimeInNanoseconds = touchTime - 1L
          handled = false
        }
      }
    } else {
      handled = false
    }
    // Redraws for every event, whether handled or not.
    postInvalidate()
    val result = handled || super.onTouchEvent(rawEvent)
    recycler.recycle()
    return result
  }

  /**
   * Applies the automatic scrolling of a dragged range thumb, updates the limit state and the tooltip,
   * and schedules the next update while a thumb is dragged.
   */
  fun updateWhileDragging(lastUpdateTimeMillis: Long) {
    // Called once on touch-down and then again through TrimSliderSeekRunnable with the previous
    // run's time, so elapsedMillis is the gap between runs.
    val currentTimeMillis = System.currentTimeMillis()
    val draggingThumb = currentDraggingThump
    if (draggingThumb == DraggingThumb.START || draggingThumb == DraggingThumb.END) {
      val velocity = autoScrollVelocity
      val elapsedMillis = currentTimeMillis - lastUpdateTimeMillis
      // The step scales the velocity by the elapsed time: 3e9 ns/s over 16 ms gives 48 ms. The
      // sign of the step, not the held thumb, picks the edge: a negative step moves the start and
      // a positive one moves the end.
      if (autoZoomEnabled && elapsedMillis > 0L && velocity != 0L) {
        val step = (velocity / (1000f / elapsedMillis)).roundToLong()
        if (step < 0L) {
          startTimeInNanoseconds += step
        } else {
          endTimeInNanoseconds += step
        }
        // Shifts the view with the edge but keeps both range ends inside it with rubberBandOffset
        // pixels of margin, converted to time at the current zoom.
        timeViewOffset = (timeViewOffset + step).coerceIn(
          startTimeInNanoseconds -
            (rubberBandOffset * maxVisibleDurationInNano / (spanWidth * timeViewZoom)).roundToLong(),
          endTimeInNanoseconds -
            ((spanWidth - rubberBandOffset) * maxVisibleDurationInNano / (spanWidth * timeViewZoom)).roundToLong()
        )
      }
    }
    val tooltip = this.tooltip
    // Time to show for the held thumb; -1 with no drag suppresses the time text.
    val tooltipTime = when (currentDraggingThump) {
      DraggingThumb.SCROLL -> startTimeInNanoseconds
      DraggingThumb.START -> startTimeInNanoseconds
      DraggingThumb.TIME -> currentTimeInNanoseconds
      DraggingThumb.END -> endTimeInNanoseconds
      null -> -1L
    }
    val trimDuration = trimDurationInNanoseconds
    // The length checks apply only without a selected part and with checkLimits. The min and max
    // tests allow 1 ns of slack, so a clamped value still counts as at the limit.
    val isTooShort = checkLimits && selectedVideo == null && trimDuration < trimSettings.getMinimalVideoLength()
    val isMinReached = checkLimits && selectedVideo == null && trimDuration <= trimSettings.getMinimalVideoLength() + 1L
    val isMaxReached = checkLimits && selectedVideo == null && trimDuration >= trimSettings.getMaximumVideoLength() - 1L
    val isAtStart = startTimeInNanoseconds <= 0L
    val isAtEnd = endTimeInNanoseconds >= videoDurationInNanoseconds
    // Which limits count depends on the thumb: an edge checks its own video end and the length
    // limits, while SCROLL and TIME check only the video ends. Nothing is flagged while the range
    // is untrimmed.
    setLimitReached(
      if (!hasDefaultValues) {
        when (currentDraggingThump) {
          null -> false
          DraggingThumb.START -> isAtStart || isMinReached || isMaxReached
          DraggingThumb.END -> isAtEnd || isMinReached || isMaxReached
          else -> isAtStart || isAtEnd
        }
      } else {
        false
      }
    )
    if (tooltip != null) {
      val density = uiDensity
      run showTooltip@{
        // The length limit message takes priority, except when the edge is already at its video
        // end and the max is reached; the time text is shown then.
        if (isMinReached || isMaxReached) {
          val thumb = currentDraggingThump
          if (thumb == DraggingThumb.START && (!isAtStart || !isMaxReached) ||
            thumb == DraggingThumb.END && (!isAtEnd || !isMaxReached)
          ) {
            val text = if (isMinReached) {
              if (showTimeInMinLabel) {
                context.getString(
                  R.string.vesdk_trim_min_reached,
                  DurationFormat.format(trimSettings.getMinimalVideoLength(), TimeUnit.NANOSECONDS)
                )
              } else {
                context.getString(R.string.vesdk_trim_min_reached)
              }
            } else {
              if (showTimeInMaxLabel) {
                context.getString(
                  R.string.vesdk_trim_max_reached,
                  DurationFormat.format(trimSettings.getMaximumVideoLength(), TimeUnit.NANOSECONDS)
                )
              } else {
                context.getString(R.string.vesdk_trim_max_reached)
              }
            }
            tooltip.setText(text)
            tooltip.pointTo(positionOfTime(tooltipTime), -5 * density)
            return@showTooltip
          }
        }
        // Shows the too-short warning for edge and scroll drags; otherwise it shows the formatted
        // time of the held thumb.
        if (isTooShort && currentDraggingThump != DraggingThumb.TIME) {
          tooltip.setText(context.getString(R.string.vesdk_trim_too_short))
          tooltip.pointTo(positionOfTime(tooltipTime), -5 * density)
        } else if (tooltipTime >= 0L) {
          tooltip.setText(formatTime(tooltipTime))
          tooltip.pointTo(positionOfTime(tooltipTime), -5 * density)
        }
      }
    }
    // Keeps the loop running during the drag; it ends once touch-up clears currentDraggingThump.
    if (currentDraggingThump != null) {
      post(TrimSliderSeekRunnable(this, currentTimeMillis))
    }
  }
  // endregion

  // region draw
  override fun draw(canvas: Canvas) {
    // Pooled rects are chained onto recycler and released at the end of the method.
    val recycler = RecyclingSet.POOL.obtain()
    super.draw(canvas)
    val hasDefaultValues = this.hasDefaultValues
    val drawInside = drawInsideSelectedArea && !hasDefaultValues
    val roundSize = timeLineRangeCornerRadius
    val thumpHeight = height - paddingTop - paddingBottom
    // Full view bounds, including padding.
    val viewSize = MultiRect.obtainOfInts(
      0, 0,
      paddingRight + paddingLeft + spanWidth,
      paddingBottom + paddingTop + thumpHeight
    )
    recycler.last.setAttachment(viewSize)
    recycler.last = viewSize
    val contentSize = contentRectOf()
    recycler.last.setAttachment(contentSize)
    recycler.last = contentSize

    val thumbsRect = rangeRectOf()
    recycler.last.setAttachment(thumbsRect)
    recycler.last = thumbsRect
    // The range grown by the handle width on each side and by the border thickness at top and
    // bottom. Its rounded fill, minus the cleared inner rect, forms the frame.
    val thumbsOuterRect = rangeRectOf()
    thumbsOuterRect.top -= timeLineRangeBorderThickness
    thumbsOuterRect.left -= timeLineRangeThumbWidth
    thumbsOuterRect.right += timeLineRangeThumbWidth
    thumbsOuterRect.bottom += timeLineRangeBorderThickness
    thumbsOuterRect.applyBounds(null)
    recycler.last.setAttachment(thumbsOuterRect)
    recycler.last = thumbsOuterRect

    val timeThumbRect = timeThumbRectOf()
    recycler.last.setAttachment(timeThumbRect)
    recycler.last = timeThumbRect

    // The handle marks are centered in the handle area between the inner and outer rects.
    val startRangeThumbRect =
      rangeThumbRectOf((thumbsRect.left + thumbsOuterRect.left) / 2, thumbsOuterRect.centerY())
    recycler.last.setAttachment(startRangeThumbRect)
    recycler.last = startRangeThumbRect
    val endRangeThumbRect =
      rangeThumbRectOf((thumbsRect.right + thumbsOuterRect.right) / 2, thumbsOuterRect.centerY())
    recycler.last.setAttachment(endRangeThumbRect)
    recycler.last = endRangeThumbRect

    // Picks a thumbnail grid. With content of 1000×50 px, aspect 15/44 and 300 frames, about 58.7
    // frames fit; the group size rounds 5.1 to 5 and then up to 8, giving 37 cells about 27 px
    // wide at zoom 1. A higher zoom multiplies the cells by a power of two.
    val frameHeight = contentSize.height()
    val framesInView = contentSize.width() / (targetFrameImageAspect * frameHeight)
    val totalFrameCount = totalFrameCount
    val frameGroupSize = nextPowerOfTwo((totalFrameCount / framesInView).roundToInt())
    val zoomLevel = nextPowerOfTwo(timeViewZoom.roundToInt())
    val visibleFrameCount = totalFrameCount / max(frameGroupSize, 1) * zoomLevel
    val frameWidth = timeViewZoom * contentSize.width() / visibleFrameCount
    val videoDuration = videoDurationInNanoseconds
    val minX = max(positionOfTime(0L), positionOfTime(minVisibleTimeInNano))
    val durationX = positionOfTime(videoDuration)
    val maxVisibleX = positionOfTime(maxVisibleTimeInNano).takeIf { it > -1f }
    val maxX = min(durationX, maxVisibleX ?: Float.MAX_VALUE)
    // A grid starting left of the view begins at minX modulo frameWidth so the cells stay aligned:
    // minX -100 with a width of 27 starts at -19.
    val startX = if (minX < 0f) minX % frameWidth else minX

    // sourceRect keeps the last crop for reuse across frames; its holder puts it in the recycling
    // chain.
    val sourceRect = RectPool.obtain()
    val sourceRectHolder = RecyclingSet.POOL.obtain()
    sourceRectHolder.rect = sourceRect
    recycler.last.setAttachment(sourceRectHolder)
    recycler.last = sourceRectHolder
    val frameRect = MultiRect.obtain(startX, contentSize.top, frameWidth + startX, contentSize.bottom)
    recycler.last.setAttachment(frameRect)
    recycler.last = frameRect
    val hasSelectedVideo = selectedVideo != null

    // Frames are drawn into their own layer so the DST_IN of outsideSelectionPaint dims only them.
    // Nothing is drawn when the grid has no cells.
    if (visibleFrameCount > 0 && videoDuration > 1L) {
      canvas.saveLayer(viewSize, null, Canvas.ALL_SAVE_FLAG)
      // Starts with every pending index; indices drawn below are removed, which leaves the
      // requests to close after the loop.
      visibleFrameIndices.clear()
      thumbnailLock.withLock {
        visibleFrameIndices.addAll(pendingThumbnailRequests.keys)
      }
      try {
        while (frameRect.left < viewSize.right) {
          // Snaps the frame time to the grid. At 5 s of a 10 s video with 37 cells, round(18.5)
          // gives 19, and 19 × 300 / 37 gives 154, so nearby x positions share one thumbnail.
          val frameTime = timeAtPosition(false, frameRect.left)
          var frameIndex =
            (frameTime.toDouble() * visibleFrameCount / videoDuration).roundToInt() * totalFrameCount / visibleFrameCount
          // The part under this frame; frames in gaps between parts are skipped one width at a
          // time.
          val videoPart = selectedVideo
            ?: videoComposition.getVideoPartAt(max(frameTime, 1L), 0, useTrimmed = true)
          if (videoPart == null) {
            frameRect.offset(frameRect.width(), 0f)
            continue
          }
          // A composition part ends at its presentation end, so its last frame is clipped there.
          val partMaxX = if (hasSelectedVideo) {
            maxX
          } else {
            min(maxX, positionOfTime(videoPart.presentationEndInNanoseconds))
          }
          val isClipped = frameRect.left < minX || frameRect.right > partMaxX
          // Keeps the index inside this part's frames so a cell doesn't show a neighbouring part.
          if (!hasSelectedVideo) {
            val frameCount = totalFrameCount.toLong()
            frameIndex = frameIndex.coerceIn(
              (videoPart.presentationStartInNanoseconds * frameCount / videoDuration).toInt() + 1,
              (videoPart.presentationEndInNanoseconds * frameCount / videoDuration).toInt()
            )
          }
          visibleFrameIndices.remove(frameIndex)
          // Uses the nearest cached bitmap, or an empty placeholder until a thumbnail arrives.
          val bitmap = frameBitmapAt(frameIndex) ?: PlaceholderBitmaps.NOTHING_BITMAP
          if (bitmap.isRecycled) {
            frameRect.offset(frameRect.width(), 0f)
            continue
          }
          // If reading the size throws, the size of the source rect is used, which skips a new
          // crop.
          val bitmapWidth = try {
            bitmap.width
          } catch (ignored: Exception) {
            sourceRect.width()
          }
          val bitmapHeight = try {
            bitmap.height
          } catch (ignored: Exception) {
            sourceRect.height()
          }
          // Recomputes a center crop matching the cell's aspect only when the bitmap size differs
          // from the current source rect.
          if (!(bitmapWidth == sourceRect.width() && bitmapHeight == sourceRect.height())) {
            val cropRect = MultiRect.obtainIn(recycler)
            MultiRect.generateCenterCrop(
              cropRect,
              frameRect.width().roundToInt(),
              frameRect.height().roundToInt(),
              bitmapWidth,
              bitmapHeight,
              true
            )
            cropRect.round(sourceRect)
          }
          // A clipped cell is drawn through a layer limited to the range from minX to partMaxX.
          if (isClipped) {
            val clipRect = MultiRect.obtainCopyIn(recycler, frameRect)
            clipRect.setLeft(max(clipRect.left, minX))
            clipRect.setRight(min(clipRect.right, partMaxX))
            canvas.saveLayer(clipRect, null, Canvas.ALL_SAVE_FLAG)
            try {
              try {
                canvas.drawBitmap(bitmap, sourceRect, frameRect, outsidePaint)
              } catch (ignored: Exception) {
              }
            } finally {
              canvas.restore()
            }
            // Moves the cell to the part end; once past it, jumps to the next part's start plus 1
            // px, or stops when there is none.
            if (frameRect.left < partMaxX) {
              frameRect.offsetTo(partMaxX, frameRect.top)
              continue
            }
            val nextVideoPart = selectedVideo
              ?: videoComposition.getVideoPartAt(max(frameTime, 1L), 1, useTrimmed = true)
            if (nextVideoPart != null &&
              nextVideoPart.presentationStartInNanoseconds >= videoPart.presentationEndInNanoseconds
            ) {
              frameRect.offsetTo(positionOfTime(nextVideoPart.presentationStartInNanoseconds) + 1, frameRect.top)
              continue
            }
            break
          }
          try {
            canvas.drawBitmap(bitmap, sourceRect, frameRect, outsidePaint)
          } catch (ignored: Exception) {
          }
          frameRect.offset(frameRect.width(), 0f)
        }
      } finally {
        // Runs even if drawing throws: dims the areas left and right of the range, then restores
        // the frame layer.
        if (drawOutsideSelectedArea) {
          val leftOutsideRect = MultiRect.obtainCopyIn(recycler, viewSize)
          leftOutsideRect.setRight(thumbsRect.left)
          canvas.drawRect(leftOutsideRect, outsideSelectionPaint)
          val rightOutsideRect = MultiRect.obtainCopyIn(recycler, viewSize)
          rightOutsideRect.setLeft(thumbsRect.right)
          canvas.drawRect(rightOutsideRect, outsideSelectionPaint)
        }
        canvas.restore()
      }
    }

    // Close the requests of frames that are no longer drawn
    thumbnailLock.withLock {
      // Indices are collected first and removed afterwards, since the map can't be changed while
      // it is iterated.
      val closedRequests = ArrayList<Int>()
      for ((frameIndex, request) in pendingThumbnailRequests) {
        if (visibleFrameIndices.contains(frameIndex)) {
          request.close()
          closedRequests.add(frameIndex)
        }
      }
      for (frameIndex in closedRequests) {
        pendingThumbnailRequests.remove(frameIndex)
      }
    }

    // Uses its own layer so clearPaint cuts only the frame, not the thumbnails below.
    canvas.saveLayer(thumbsOuterRect, null, Canvas.ALL_SAVE_FLAG)
    if (controlsEnabled) {
      val paint = rangeThumbPaint
      // Uses the default color while untrimmed. Otherwise it blends toward the limit color by the
      // fade progress, or switches to it only while the progress is above 0.9.
      if (hasDefaultValues) {
        paint.color = timeLineRangeThumbHasDefaultColor
      } else if (interpolateIndicatorColor) {
        paint.color = blendColor(
          timeLineRangeThumbColor,
          timeLineRangeThumbLimitReachedColor,
          limitAnimationProgress()
        )
      } else if (limitAnimationProgress() > 0.9) {
        paint.color = timeLineRangeThumbLimitReachedColor
      } else {
        paint.color = timeLineRangeThumbColor
      }
      canvas.drawRoundRect(thumbsOuterRect, roundSize, roundSize, paint)
      canvas.drawRect(thumbsRect, clearPaint)
    }
    if (drawInside) {
      canvas.drawRect(thumbsRect, selectedAreaPaint)
    }
    canvas.restore()

    if (controlsEnabled) {
      drawRangeMarks(canvas, startRangeThumbRect)
      drawRangeMarks(canvas, endRangeThumbRect)
    }

    // The trimmed length label, right-aligned to the range end or the view end, whichever is
    // smaller, aligned to the range top, with 8 dp of padding.
    if (advancedInformationMode && controlsEnabled) {
      val duration = max(endTimeInNanoseconds - startTimeInNanoseconds, 0L)
      if (duration > 0) {
        val text = formatTime(duration)
        val density = uiDensity
        val textBounds = drawableFont.obtainTextBounds(text, 12 * density)
        recycler.last.setAttachment(textBounds)
        recycler.last = textBounds
        val textBackground = MultiRect.obtainCopy(textBounds)
        val textPadding = 8 * density
        textBackground.top -= textPadding
        textBackground.left -= textPadding
        textBackground.right += textPadding
        textBackground.bottom += textPadding
        textBackground.applyBounds(null)
        recycler.last.setAttachment(textBackground)
        recycler.last = textBackground
        canvas.save()
        try {
          canvas.translate(
            min(thumbsRect.right, viewSize.right) - textBackground.width() - textBackground.left,
            thumbsRect.top - textBackground.top
          )
          canvas.drawRect(textBackground, durationBackgroundPaint)
          canvas.drawText(text, 0F, 0F, drawableFont.textPaint)
        } finally {
          canvas.restore()
        }
      }
    }
    // The playhead is hidden while an edge or the range is dragged.
    if (currentDraggingThump == DraggingThumb.TIME || currentDraggingThump == null) {
      canvas.drawRoundRect(
        timeThumbRect, timeThumbRect.width(),
        timeThumbRect.width(), timeThumbPaint
      )
    }
    // Keeps redrawing while the limit color fade is still running.
    if (limitAnimationProgress() > .0001f) {
      postInvalidate()
    }
    recycler.recycle()
  }

  /**
   * Range from the start x to the end x over the padded height. The end time is at least 1 ns and
   * its x is never left of startX, so the width is never negative.
   */
  fun rangeRectOf(): MultiRect {
    val rangeHeight = (height - paddingTop).toFloat() - paddingBottom
    val startX = positionOfTime(startTimeInNanoseconds)
    val endX = max(positionOfTime(max(endTimeInNanoseconds, 1L)), startX)
    return MultiRect.obtain(startX, paddingTop.toFloat(), endX, paddingTop + rangeHeight)
  }
  // endregion

  // region draw helper
  private fun contentRectOf(): MultiRect {
    val contentHeight = height - paddingTop - paddingBottom
    return MultiRect.obtainOfInts(
      paddingLeft,
      paddingTop,
      paddingLeft + spanWidth,
      paddingTop + contentHeight
    )
  }

  /**
   * Playhead bar of timeLineThumbWidth centered on the current time, inset vertically by
   * timeLineThumpPadding from the view edges.
   */
  private fun timeThumbRectOf(): MultiRect {
    val x = positionOfTime(currentTimeInNanoseconds)
    val padding = timeLineThumpPadding
    return MultiRect.obtain(
      x - timeLineThumbWidth / 2,
      padding,
      timeLineThumbWidth / 2 + x,
      height - padding
    )
  }

  /**
   * Mark area of the configured size centered on x and y.
   */
  private fun rangeThumbRectOf(x: Float, y: Float): MultiRect {
    return MultiRect.obtain(
      x - timeLineRangeThumbMarkWidth / 2,
      y - timeLineRangeThumbMarkHeight / 2,
      timeLineRangeThumbMarkWidth / 2 + x,
      timeLineRangeThumbMarkHeight / 2 + y
    )
  }

  /**
   * Two vertical lines at the side edges of the mark, inset by half the stroke so they stay inside
   * it.
   */
  private fun drawRangeMarks(canvas: Canvas, rect: MultiRect) {
    val paint = rangeMarkPaint
    val halfStroke = paint.strokeWidth / 2
    if (interpolateIndicatorColor) {
      paint.color = blendColor(
        timeLineRangeThumbMarkColor,
        timeLineRangeThumbMarkLimitColor,
        limitAnimationProgress()
      )
    } else {
      paint.color = timeLineRangeThumbMarkColor
    }
    val leftX = rect.left + halfStroke
    canvas.drawLine(leftX, rect.top, leftX, rect.bottom, paint)
    val rightX = rect.right - halfStroke
    canvas.drawLine(rightX, rect.top, rightX, rect.bottom, paint)
  }

  /**
   * Linear per-channel blend with the fraction clamped to 0 to 1. Opaque red to opaque blue at 0.5
   * gives ARGB 255, 128, 0, 128 after rounding.
   */
  private fun blendColor(fromColor: Int, toColor: Int, fraction: Float): Int {
    val progress = fraction.coerceIn(0f, 1f)
    return Color.argb(
      ((Color.alpha(toColor) - Color.alpha(fromColor)) * progress + Color.alpha(fromColor)).roundToInt(),
      ((Color.red(toColor) - Color.red(fromColor)) * progress + Color.red(fromColor)).roundToInt(),
      ((Color.green(toColor) - Color.green(fromColor)) * progress + Color.green(fromColor)).roundToInt(),
      ((Color.blue(toColor) - Color.blue(fromColor)) * progress + Color.blue(fromColor)).roundToInt()
    )
  }

  /**
   * Returns the smallest power of two not below a positive value by smearing the top bit down: 5
   * gives 8 and 8 gives 8. An input of 0 returns 0.
   */
  private fun nextPowerOfTwo(value: Int): Int {
    if ((value and (value - 1)) == 0) {
      return value
    }
    var bits = value - 1
    bits = bits or (bits shr 1)
    bits = bits or (bits shr 2)
    bits = bits or (bits shr 4)
    bits = bits or (bits shr 8)
    bits = bits or (bits shr 16)
    return bits + 1
  }

  /**
   * Returns the cached thumbnail of the frame and requests it from the thumbnail generator if needed.
   */
  private fun frameBitmapAt(frameIndex: Int): Bitmap? {
    // Turns the frame index into a time at frameRate: index 154 at 30 fps is about 5.133 s.
    // Without a selected part, it finds the composition part at that time and converts to its
    // source time; if no part is found, it returns null.
    val payload = frameIndex.toLong()
    var time = TimeUnit.NANOSECONDS.convert(payload, TimeUnit.SECONDS) / frameRate
    val videoPart = selectedVideo
    val source: VideoSource
    if (videoPart != null) {
      source = videoPart.videoSource
    } else {
      val timePart = videoComposition.getVideoPartAt(time, 0, useTrimmed = true) ?: return null
      time = timePart.toSourceTime(time, false)
      source = timePart.videoSource
    }
    val cache = thumbnailRwLock.read { frameBitmapCache[source] }
    thumbnailRwLock.read {
      if (cache != null) {
        cache.entries[time]?.value
      }
    }
    // A request is made only if there is no usable cached bitmap and none is pending for this
    // index.
    val needsRequest = thumbnailRwLock.read {
      val cachedBitmap = if (cache != null) cache.entries[time]?.value else null
      if (cachedBitmap != null && !cachedBitmap.isRecycled) {
        false
      } else {
        thumbnailLock.withLock { !pendingThumbnailRequests.containsKey(frameIndex) }
      }
    }
    if (needsRequest) {
      thumbnailLock.withLock {
        // Asks for a height × height thumbnail with the frame index as payload, which the callback
        // uses to clear the pending entry.
        val request = thumbnailGenerator?.requestThumbnail(
          source, time, height, height, payload, thumbnailCallback
        )
        if (request != null) {
          pendingThumbnailRequests[frameIndex] = request
        }
      }
    }
    // Returns the nearest cached frame, which can be a neighbour until this request completes.
    val entry = thumbnailRwLock.read {
      frameBitmapCache[source]?.nearest(time)
    }
    return entry?.value
  }
  // endregion

  /**
   * Zooms the time line so that the trimmed range fills the view, either animated or immediately.
   */
  fun animateZoomToSelection(animated: Boolean) {
    // The zoom is the video length over the range length, with the range at least 1 ns: a 2.5 s
    // range of a 10 s video gives zoom 4, and the offset becomes the range start. Any running
    // animation is canceled first.
    if (autoZoomEnabled) {
      animatorSet?.cancel()
      val duration = max(
        endTimeInNanoseconds - startTimeInNanoseconds,
        1L
      )
      val zoom = videoDurationInNanoseconds.toFloat() / duration
      val start = startTimeInNanoseconds

      if (animated) {
        val set = AnimatorSet()
        // ObjectAnimator sets timeViewZoom by its property name, so the setter and its redraw run
        // on each animation frame.
        val timeViewZoomAnimator = ObjectAnimator.ofFloat(
          this,
          "timeViewZoom",
          timeViewZoom, zoom
        )
        timeViewZoomAnimator.interpolator = AccelerateDecelerateInterpolator()

        // The offset is animated with NumberEvaluator; the listener reads the value as a Double
        // and rounds it to nanoseconds.
        val offsetAnimator = ValueAnimator.ofObject(
          NumberEvaluator(),
          *arrayOf<Number>(timeViewOffset, start)
        )
        offsetAnimator.addUpdateListener { animation ->
          val value = (
            animation.animatedValue
              as Double
            ).roundToLong()
          timeViewOffset = value
        }
        offsetAnimator.interpolator = DecelerateInterpolator()
        set.playTogether(timeViewZoomAnimator, offsetAnimator)
        // Both animations start after a 100 ms delay and run for 500 ms.
        set.duration = 500L
        set.startDelay = 100L
        set.start()
        animatorSet = set
      } else {
        timeViewZoom = zoom
        timeViewOffset = start
      }
    }
  }

  companion object {
    /**
     * Dimension defaults are in dp and get multiplied by uiDensity where they are used; the color
     * attributes are resolved from the theme.
     */
    private const val DEFAULT_TARGET_FRAME_IMAGE_ASPECT = 15f / 44
    private const val DEFAULT_TIME_LINE_OUTSIDE_ALPHA = 0.3f
    private const val DEFAULT_TIME_LINE_THUMP_PADDING = 4f
    private const val DEFAULT_TIME_LINE_THUMB_WIDTH = 4f
    private const val DEFAULT_TIME_LINE_RANGE_CORNER_RADIUS = 4f
    private const val DEFAULT_TIME_LINE_RANGE_THUMB_WIDTH = 24f
    private const val DEFAULT_TIME_LINE_RANGE_BORDER_THICKNESS = 4f
    private const val DEFAULT_TIME_LINE_RANGE_THUMB_MARK_WIDTH = 8f
    private const val DEFAULT_TIME_LINE_RANGE_THUMB_MARK_HEIGHT = 20f
    private const val DEFAULT_TIME_LINE_RANGE_THUMB_MARK_THICKNESS = 2f
    private const val DEFAULT_TIME_LINE_RANGE_THUMB_TOUCH_OFFSET = 46f
    private const val DEFAULT_ACCELERATION_OFFSET = 23f
    /**
     * Default fade length in milliseconds.
     */
    private const val DEFAULT_LIMIT_REACHED_COLOR_ANIMATION_TIME = 500L

    private val THUMB_COLOR_ATTR: Int = R.attr.imgly_thumb_handle_color
    private val THUMB_HAS_DEFAULT_VALUE_ATTR: Int = R.attr.imgly_thumb_handle_has_default_value
    private val RANGE_LIMIT_REACHED_COLOR_ATTR: Int = R.attr.imgly_time_line_range_limit_reached_color
    private val THUMB_LIMIT_REACHED_COLOR_ATTR: Int = R.attr.imgly_thumb_handle_limit_reached_color
    private val RANGE_COLOR_ATTR: Int = R.attr.imgly_time_line_range_color
    private val RANGE_THUMB_COLOR_ATTR: Int = R.attr.imgly_thumb_handle_color
    private val TOOLTIP_BACKGROUND_COLOR_ATTR: Int = R.attr.imgly_tooltip_background_color
    private val TEXT_ON_IMAGE_COLOR_ATTR: Int = R.attr.imgly_text_on_image_color
    private val SELECTED_AREA_COLOR_ATTR: Int = R.attr.imgly_time_line_selected_area_color
  }
}
