/*
 * Gathers standalone helpers for playback editing: durations over VideoRecordRange lists,
 * conversion between a rectangle and its corner points, UTF-8 validation, animator and fragment
 * shortcuts, packing float bits into longs, and reflective platform creation. validateUtf8 scans
 * the bytes and, when input ends inside a multi-byte sequence, passes the tail to utf8Partial,
 * which encodes it as a state value. packDouble and packInt both build on withFloatBits.
 */
package app.playback

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.RectF
import app.media5.MediaClip
import app.video.resolution.VideoRecordRange
import com.misavia.learning.R
import com.google.android.gms.internal.measurement.hb_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.j0_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.o0_2
import com.google.common.flogger.backend.google.GooglePlatform
import com.google.common.flogger.backend.system.DefaultPlatform
import kotlin.math.max
import kotlin.math.min
import ut.CollectionConstants
import ut.ConfigProvider

object SegmentUtils : ConfigProvider {
  override fun zza(): Any? {
    // Reading the list makes sure its holder is initialised first
    val all = CollectionConstants.all
    return hb_2.e.d.zza().zzb()
  }

  val spinnerColors = intArrayOf(R.attr.swipeRefreshLayoutProgressSpinnerBackgroundColor)

  /**
   * Ranges 0–1000 and 500–1500 give 2000; a range that ends before it starts subtracts from the
   * total.
   */
  fun totalDuration(segments: List<VideoRecordRange>): Long =
    segments.sumOf { it.playToMs - it.playFromMs }

  fun describeSegment(segment: VideoRecordRange): String =
    "[${segment.playFromMs} - ${segment.playToMs}] ms/ ${segment.durationMs} ms/ ${segment.sourceUri}"

  fun rectToPoints(rect: RectF): FloatArray =
    floatArrayOf(
      rect.left, rect.top,
      rect.right, rect.top,
      rect.right, rect.bottom,
      rect.left, rect.bottom
    )

  fun pointsToRect(points: FloatArray): RectF {
    val rect =
      RectF(
        Float.POSITIVE_INFINITY,
        Float.POSITIVE_INFINITY,
        Float.NEGATIVE_INFINITY,
        Float.NEGATIVE_INFINITY
      )
    // Reads x,y pairs into a rectangle that starts inverted at infinity; an odd trailing value is
    // ignored, and a coordinate of 1.26 rounds to 1.3.
    for (i in 1 until points.size step 2) {
      val x = Math.round(points[i - 1] * 10) / 10f
      val y = Math.round(points[i] * 10) / 10f
      rect.left = min(x, rect.left)
      rect.top = min(y, rect.top)
      rect.right = max(x, rect.right)
      rect.bottom = max(y, rect.bottom)
    }
    // With no points the edges stay infinite and inverted, so sort swaps them and the rectangle
    // spans negative to positive infinity.
    rect.sort()
    return rect
  }

  fun anyFlagged(segments: List<VideoRecordRange>): Boolean =
    segments.any { it.pipApplied }

  // Returns 0 for well-formed UTF-8, -1 for malformed input, or the state of a trailing incomplete sequence
  fun validateUtf8(
    bytes: ByteArray,
    index: Int,
    limit: Int
  ): Int {
    var i = index
    while (i < limit && bytes[i] >= 0) {
      i++
    }
    if (i >= limit) return 0
    while (i < limit) {
      val b1 = bytes[i++]
      if (b1 < 0) {
        when {
          // Leads below -32 (0xE0) begin two-byte sequences, and leads below -62 (0xC2) are
          // invalid; if input ends right after the lead, the lead itself is returned as the state.
          b1 < -32 -> {
            if (i >= limit) return b1.toInt()
            if (b1 < -62 || bytes[i++] > -65) return -1
          }
          b1 < -16 -> {
            if (i >= limit - 1) {
              return utf8Partial(bytes, i, limit)
            }
            val b2 = bytes[i++]
            // After lead -32 the second byte must be at least -96 (0xA0), which excludes overlong
            // forms; after lead -19 (0xED) it must be below -96, which excludes surrogates.
            if (b2 > -65
              || b1.toInt() == -32 && b2 < -96
              || b1.toInt() == -19 && b2 >= -96
              || bytes[i++] > -65
            ) return -1
          }
          else -> {
            if (i >= limit - 2) {
              return utf8Partial(bytes, i, limit)
            }
            val b2 = bytes[i++]
            // Adding 112 and the lead shifted left 28 leaves bits 30–31 clear only for valid
            // pairs: -112 to -65 after -16 (0xF0), any continuation byte after -15 to -13, and
            // -128 to -113 after -12 (0xF4).
            if (b2 > -65 ||
              ((b2 + 112 + (b1.toInt() shl 28)) shr 30) != 0 ||
              bytes[i++] > -65 ||
              bytes[i++] > -65
            ) return -1
          }
        }
      }
    }
    return 0
  }

  // Packs the lead byte and the continuation bytes that follow it into a partial-sequence state
  fun utf8Partial(
    bytes: ByteArray,
    index: Int,
    limit: Int
  ): Int {
    val lastByte = bytes[index - 1]
    // The checks in validateUtf8 leave at most two bytes after the lead here.
    return when (limit - index) {
      0 -> {
        // Leads above -12 (0xF4) are rejected; otherwise the lead alone is the state, so a lead of
        // -30 returns -30.
        if (lastByte > -12) -1 else lastByte.toInt()
      }
      1 -> {
        if (lastByte <= -12 && bytes[index] <= -65) {
          lastByte.toInt() xor (bytes[index].toInt() shl 8)
        } else -1
      }
      2 -> {
        if (lastByte <= -12 && bytes[index] <= -65 && bytes[index + 1] <= -65) {
          lastByte.toInt() xor (bytes[index].toInt() shl 8) xor (bytes[index + 1].toInt() shl 16)
        } else -1
      }
      else -> throw AssertionError()
    }
  }

  fun popBackStackByTag(fm: androidx.fragment.app.j0_2, tag: String) {
    fm.T(-1, 1, tag)
  }

  // A no-op animator spanning the longest child keeps the set running for the full time
  fun AnimatorSet.playAllTogether(animators: ArrayList<Animator>) {
    // Delay 100 with duration 300 and delay 0 with duration 200 give 400.
    val totalDuration = animators
      .fold(0L) { acc, anim ->
        max(acc, anim.startDelay + anim.duration)
      }
    val dummy = ValueAnimator.ofInt(0, 0)
    dummy.duration = totalDuration
    // The animator is inserted into the caller's list, which grows by one.
    animators.add(0, dummy)
    playTogether(animators)
  }

  fun MediaClip.toSegment(): VideoRecordRange =
    VideoRecordRange(duration, speed, sourceUri, label,
      endTime, startTime, rotation, type, null, isReversed,
      outputUri, volume, isMuted)

  fun List<VideoRecordRange>.toDurationList(): ArrayList<Long> =
    mapTo(ArrayList(size), { it.playToMs - it.playFromMs })

  //Bit Utils
  fun hasNoHighBits(value: Long): Boolean = (value and 0xff00000000L) == 0L

  /**
   * 4294967296 is 1 shl 32, so the high word is 1 and the low word holds the float bits; 1.0 gives
   * 0x13F800000.
   */
  fun packDouble(value: Double): Long =
    withFloatBits(4294967296L, value.toFloat())

  fun packBoolAndFloat(value1: Boolean, value2: Float): Long =
    ((if (value1) 1L else 0L) and 0xffffffffL) or
  (java.lang.Float.floatToIntBits(value2).toLong() shl 32)

  fun packInt(value: Int): Long =
    withFloatBits(4294967296L, value.toFloat())

  fun withFloatBits(value: Long, float: Float): Long =
    value or (java.lang.Float.floatToIntBits(float).toLong() and
  0xffffffffL)

  fun createPlatform(): j0_2? =
    try {
      o0_2::class.java.getDeclaredConstructor().newInstance() as j0_2
    } catch (e: NoClassDefFoundError) {
      try {
        GooglePlatform::class.java.getDeclaredConstructor().newInstance() as j0_2
      } catch (e: NoClassDefFoundError) {
        try {
          DefaultPlatform::class.java.getDeclaredConstructor().newInstance() as j0_2
        } catch (e: NoClassDefFoundError) {
          null
        } catch (e: ReflectiveOperationException) {
          null
        }
      } catch (e: ReflectiveOperationException) {
        try {
          DefaultPlatform::class.java.getDeclaredConstructor().newInstance() as j0_2
        } catch (e: NoClassDefFoundError) {
          null
        } catch (e: ReflectiveOperationException) {
          null
        }
      }
    } catch (e: ReflectiveOperationException) {
      try {
        GooglePlatform::class.java.getDeclaredConstructor().newInstance() as j0_2
      } catch (e: NoClassDefFoundError) {
        try {
          DefaultPlatform::class.java.getDeclaredConstructor().newInstance() as j0_2
        } catch (e: NoClassDefFoundError) {
          null
        } catch (e: ReflectiveOperationException) {
          null
        }
      } catch (e: ReflectiveOperationException) {
        try {
          DefaultPlatform::class.java.getDeclaredConstructor().newInstance() as j0_2
        } catch (e: NoClassDefFoundError) {
          null
        } catch (e: ReflectiveOperationException) {
          null
        }
      }
    }
}
