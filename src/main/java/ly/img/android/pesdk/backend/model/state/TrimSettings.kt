package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import kotlin.math.max
import kotlin.math.min

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

import editor.Feature

/**
 * State for video trim setting
 * By default the user can chose any start and end position as long he/she contains at least 500 ms of video.<br>
 * To change the maximum video length of the video, you may use [setMaximumVideoLength]
 */
open class TrimSettings : ImglySettings {

  constructor() : this(null)

  constructor(parcel: Parcel?) : super(parcel)

  var forceTrimMode: ForceTrim by SettingsDelegate(
    ForceTrim.SILENT,
    ForceTrim::class.java,
    RevertStrategy.NONE,
    true,
    arrayOf(),
    Feature.TRIM,
    null,
    null,
    null,
    null
  )

  /**
   * Mute the video or export the video including audio
   */
  var isMuted: Boolean by SettingsDelegate(
    false,
    Boolean::class.javaObjectType,
    RevertStrategy.NONE,
    true,
    arrayOf("TrimSettings.MUTE_STATE"),
    null,
    null,
    null,
    null,
    null
  )

  /**
   * When activated, a new end time is not clamped to the length limits; the start time is clamped instead.
   * Turned off by default.
   */
  var allowEndFrameShiftingValue: Boolean by SettingsDelegate(
    false,
    Boolean::class.javaObjectType,
    RevertStrategy.NONE,
    true,
    arrayOf(),
    null,
    null,
    null,
    null,
    null
  )

  /**
   * All times and lengths here are in nanoseconds.
   */
  var startTimeValue: Long by SettingsDelegate(
    0L,
    Long::class.javaObjectType,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf("TrimSettings.START_TIME"),
    Feature.TRIM,
    null,
    null,
    null,
    null
  )

  /**
   * -1 means no end time is set; readers fall back to the video duration.
   */
  var endTimeValue: Long by SettingsDelegate(
    -1L,
    Long::class.javaObjectType,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf("TrimSettings.END_TIME"),
    Feature.TRIM,
    null,
    null,
    null,
    null
  )

  /**
   * 500000000 ns is 500 ms.
   */
  var minimalVideoLengthValue: Long by SettingsDelegate(
    500000000L,
    Long::class.javaObjectType,
    RevertStrategy.PRIMITIVE,
    false,
    arrayOf("TrimSettings.MIN_TIME"),
    Feature.TRIM,
    null,
    null,
    null,
    null
  )

  /**
   * -1 means no maximum length; the video duration is used instead.
   */
  var maximumVideoLengthInNanosecondsValue: Long by SettingsDelegate(
    -1L,
    Long::class.javaObjectType,
    RevertStrategy.PRIMITIVE,
    false,
    arrayOf("TrimSettings.MAX_TIME"),
    Feature.TRIM,
    null,
    null,
    null,
    null
  )

  /**
   * Get the end time, clamped to the minimal and maximum video length after the start time.
   *
   * If no end time is set, the video duration is used.
   */
  val validStartTime: Long
    get() {
      // A duration of 1 or less is treated as unknown, so the end has no upper cap.
      val maxTrim = getVideoDuration().takeIf { it > 1 } ?: Long.MAX_VALUE
      val start = startTimeValue
      // This getter has a side effect. With an unset end, a maximum length configured and end-frame
      // shifting off, it also stores the duration through updateEndTime.
      val end = endTimeValue.takeIf { it > 0 } ?: run {
        val vd = getVideoDuration()
        if (maximumVideoLengthInNanosecondsValue != -1L && !allowEndFrameShiftingValue) {
          updateEndTime(vd)
        }
        vd
      }
      // Example: start 1 s, minimum 0.5 s, maximum 3 s, duration 10 s. The end is held within 1.5
      // s to 4 s, so an end of 6 s reads as 4 s.
      return end.coerceIn(
        min(start + getMinimalVideoLength(), maxTrim),
        min(start + getMaximumVideoLength(), maxTrim)
      )
    }

  fun getMinimalVideoLength() = minimalVideoLengthValue

  /**
   * A non-positive maximum means no limit, so the whole video duration is allowed.
   */
  fun getMaximumVideoLength() = maximumVideoLengthInNanosecondsValue.let { maxTime ->
    if (maxTime > 0) maxTime.coerceAtLeast(getMinimalVideoLength()).coerceAtMost(getVideoDuration().takeIf { it > 0 } ?: Long.MAX_VALUE) else getVideoDuration()
  }

  /**
   * Keeps end minus start between the minimal and maximum length, never below 0. With end 4 s,
   * maximum 3 s and minimum 0.5 s, start stays within 1 s to 3.5 s.
   */
  val clampedStartTime: Long
    get() = validStartTime.let { end ->
      startTimeValue.coerceIn(
        max(end - getMaximumVideoLength(), 0),
        max(end - getMinimalVideoLength(), 0)
      )
    }

  fun setTrimStart(l: Long) {
    // With end-frame shifting on, start is stored unclamped.
    startTimeValue = if (allowEndFrameShiftingValue) l else validStartTime.let { end ->
      val minimumTrim = 0L
      l.coerceIn(
        max(end - getMaximumVideoLength(), minimumTrim),
        max(end - getMinimalVideoLength(), minimumTrim)
      )
    }
  }

  fun updateEndTime(time: Long) {
    // Zero or negative clears the end; it is written only when it differs.
    if (time <= 0) {
      if (endTimeValue != time) {
        endTimeValue = time
      }
      return
    }

    if (allowEndFrameShiftingValue) {
      // Start is clamped against the current end before the new end is stored unclamped.
      startTimeValue = clampedStartTime
      endTimeValue = time
      return
    }
    val start = startTimeValue
    // A negative duration means unknown, so no cap applies.
    val duration = getVideoDuration().takeIf { it >= 0 } ?: Long.MAX_VALUE

    val cappedEndTime = time.coerceIn(
      min(start + getMinimalVideoLength(), duration),
      min(start + getMaximumVideoLength(), duration)
    )

    endTimeValue = cappedEndTime
  }

  /**
   * Calculates the trim length. This is identical to [validStartTime] - [clampedStartTime]
   */
  fun getTrimLength(): Long {
    val end = validStartTime.takeIf { it > 0 } ?: getStateModel(VideoState::class).durationInNano
    return end - clampedStartTime
  }

  fun getVideoDuration(): Long = getStateModel(VideoState::class).durationInNano

  fun setMaximumVideoLength(maximumVideoLength: Long) {
    // Any negative value disables the limit. Otherwise the value is raised to at least 500 ms, so
    // 200 ms becomes 500 ms.
    val time = if (maximumVideoLength >= 0) maxOf(maximumVideoLength, 500000000L) else -1L
    this.maximumVideoLengthInNanosecondsValue = time
  }

  enum class ForceTrim {
    ALWAYS,
    SILENT,
    IF_NEEDED
  }

  @Throws(CloneNotSupportedException::class)
  final override fun clone(): Any {
    return super.clone()
  }

  final override fun allowsPropertyEditing(feature: Feature?): Boolean {
    // Editing is blocked only when a feature is given and not allowed; a null feature is always
    // editable.
    if (feature != null && !hasFeature(feature)) {
      return false
    }
    return true
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<TrimSettings> = object : Parcelable.Creator<TrimSettings> {
      override fun createFromParcel(parcel: Parcel): TrimSettings {
        return TrimSettings(parcel)
      }

      override fun newArray(size: Int): Array<TrimSettings?> {
        return arrayOfNulls(size)
      }
    }

  }
}
