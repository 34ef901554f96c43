/*
 * Builds bitmap cache keys from image requests, holds arrays of styleable attribute ids, and
 * offers ASCII range checks plus a helper that runs a block on Dispatchers.Default. Both cache-key
 * methods pass the request's b, h, i and g fields and the caller context in the same order. They
 * differ only in the two postprocessor slots. The two range checks share isAsciiLetter.
 */
package ui.attrs

import android.content.Context
import com.misavia.learning.R
import com.facebook.imagepipeline.request.ImageRequest
import com.google.android.gms.internal.measurement.sa_2
import h10.Dispatchers
import i40.CoroutineLauncher
import i40.SuspendBlock
import j10.Continuation
import li.SdkCore
import q10.Function0
import rk.SdkTrackingStrategy
import ut.CollectionConstants
import ut.ConfigProvider
import wn.Postprocessor
import yl.CacheKey

class AttrHelper : ImageCacheKeyFactory, SdkTrackingStrategy, ConfigProvider {

    override fun getBitmapCacheKey(request: ImageRequest, callerContext: Any?): BitmapCacheKey {
        // Both postprocessor slots are null, so this matches what getPostprocessedBitmapCacheKey
        // passes for a request whose p is null.
        return BitmapCacheKey(request.b.toString(), request.h, request.i, request.g, null, null, callerContext)
    }

    override fun getPostprocessedBitmapCacheKey(request: ImageRequest, callerContext: Any?): BitmapCacheKey {
        val postprocessor: Postprocessor? = request.p
        val postprocessorName: String?
        val postprocessorCacheKey: CacheKey?
        if (postprocessor != null) {
            // A postprocessor adds its own cache key and its runtime class name, so two
            // postprocessors of one class differ in the key only through their cache keys.
            postprocessorCacheKey = postprocessor.getPostprocessorCacheKey()
            postprocessorName = postprocessor.javaClass.name
        } else {
            postprocessorCacheKey = null
            postprocessorName = null
        }
        return BitmapCacheKey(
            request.b.toString(),
            request.h,
            request.i,
            request.g,
            postprocessorCacheKey,
            postprocessorName,
            callerContext
        )
    }

    override fun zza(): Any? {
        val defaults: List<*> = CollectionConstants.defaults
        return sa_2.e.zza().zzm()
    }

    override fun onContextAttached(context: Context) {
    }

    override fun onSdkCoreInit(sdkCore: SdkCore, context: Context) {
    }

    companion object {
        /**
         * Starts null and is separate from defaultInstance and sharedInstance below.
         */
        @JvmField
        var instance: AttrHelper? = null

        @JvmField
        val textSizeRangeAttrs = intArrayOf(R.attr.text_size_range)

        @JvmField
        val blurAttrs = intArrayOf(
            R.attr.blurOverlayColor,
            R.attr.blur_radius,
            R.attr.downsample_factor,
            R.attr.overlay_color
        )

        @JvmField
        val borderedImageAttrs = intArrayOf(
            R.attr.bordered_image_border_drawable,
            R.attr.bordered_image_corner_radius
        )

        /**
         * One entry, iconSize, comes from another package's R class instead of the app's own, and
         * descriptionAttrs does the same for subtitle.
         */
        @JvmField
        val checkableItemAttrs = intArrayOf(
            R.attr.active_appearance,
            R.attr.border_drawable,
            R.attr.corner_radius,
            R.attr.download_icon,
            com.smartlook.sdk.R.attr.iconSize,
            R.attr.item_margin,
            R.attr.item_top_margin,
            R.attr.label_margin,
            R.attr.label_position,
            R.attr.normal_appearance,
            R.attr.scale_checked,
            R.attr.scale_unchecked
        )

        @JvmField
        val editorSearchAttrs = intArrayOf(
            R.attr.editor_search_background,
            R.attr.editor_search_background_tint,
            R.attr.editor_search_cancel_text,
            R.attr.editor_search_cancel_text_appearance,
            R.attr.editor_search_cursor,
            R.attr.editor_search_hint,
            R.attr.editor_search_hint_color,
            R.attr.editor_search_icon,
            R.attr.editor_search_max_query_length
        )

        @JvmField
        val cornerRadiusAttrs = intArrayOf(R.attr.constraintCornerRadius)

        @JvmField
        val radiusAttrs = intArrayOf(R.attr.radius)

        @JvmField
        val circleAttrs = intArrayOf(R.attr.circle_colors, R.attr.circle_width)

        @JvmField
        val timerAttrs = intArrayOf(R.attr.timerTextColor, R.attr.timerTextSize)

        @JvmField
        val descriptionAttrs = intArrayOf(
            // @formatter:off
            R.attr.alwaysPermanentIcon,
            R.attr.description,
            R.attr.descriptionAlignment,
            R.attr.descriptionApplyMarquee,
            R.attr.descriptionApplyShadow,
            R.attr.descriptionColor,
            R.attr.descriptionMarginEnd,
            R.attr.descriptionMarginStart,
            R.attr.descriptionPosition,
            R.attr.descriptionSize,
            R.attr.descriptionTypeface,
            R.attr.iconHeight,
            R.attr.iconWidth,
            R.attr.permanentIcon,
            com.horcrux.svg.R.attr.subtitle,
            R.attr.subtitleApplyMarquee,
            R.attr.subtitleApplyShadow,
            R.attr.subtitleAvailable,
            R.attr.subtitleColor,
            R.attr.subtitleSize,
            R.attr.subtitleTypeface,
            // @formatter:on
        )

        @JvmField
        val selectorAttrs = intArrayOf(
            // @formatter:off
            R.attr.backgroundSelectorColor,
            R.attr.backgroundSelectorFrameColor,
            R.attr.playbackSelectorColor,
            R.attr.waveColor,
            // @formatter:on
        )

        /**
         * defaultInstance and sharedInstance are two distinct objects, both created when the
         * companion is initialized.
         */
        @JvmField
        val defaultInstance = AttrHelper()

        @JvmField
        val sharedInstance = AttrHelper()

        /**
         * Checks that [start]..[end] lies within [s], that its length is within [minLen]..[maxLen]
         * and that it holds only ASCII letters.
         */
        @JvmStatic
        fun isLetterRange(start: Int, end: Int, s: CharSequence, minLen: Int, maxLen: Int): Boolean {
            // Only end is checked against s.length, and start is expected to be at least 0. The
            // range is inclusive, so start 2 and end 4 give length 3. An end below start gives a
            // length of 0 or less, which passes only if minLen allows it, and then the empty loop
            // returns true.
            if (end >= s.length) return false

            val length = end - start + 1
            if (length < minLen || length > maxLen) return false

            // In "ab12", 0..1 with minLen 1 and maxLen 2 passes, while 0..3 stops at '1' and
            // returns false.
            for (index in start..end) {
                if (!isAsciiLetter(s[index])) return false
            }
            return true
        }

        /**
         * Like [isLetterRange], but also accepts ASCII digits.
         */
        @JvmStatic
        fun isAlphanumericRange(start: Int, end: Int, s: CharSequence, minLen: Int, maxLen: Int): Boolean {
            if (end >= s.length) return false

            val length = end - start + 1
            if (length < minLen || length > maxLen) return false

            for (index in start..end) {
                val c = s[index]
                // Digits 0 to 9 also pass, so "ab12" over 0..3 with maxLen 4 returns true, while
                // non-ASCII letters and digits still fail.
                if (!isAsciiLetter(c) && c !in '0'..'9') return false
            }
            return true
        }

        /**
         * Wraps block in a SuspendBlock, whose second argument is null, and hands it with
         * Dispatchers.Default and the caller's continuation to CoroutineLauncher.withContext,
         * returning that call's result as it is.
         */
        @JvmStatic
        fun runWithDispatcher(block: Function0<*>, continuation: Continuation<*>): Any? =
            CoroutineLauncher.withContext(Dispatchers.Default, SuspendBlock(block, null), continuation)

        /**
         * Only the 52 unaccented ASCII letters pass, so a letter such as é returns false.
         */
        @JvmStatic
        fun isAsciiLetter(c: Char): Boolean = (c in 'a'..'z') || (c in 'A'..'Z')
    }
}
