/*
 * Rebuilds a MediaItem.DrmConfiguration from a Bundle, and its companion combines ForegroundStyle
 * values. fromBundle reads each value under a key constant of MediaItem.DrmConfiguration, fills a
 * DrmConfiguration.Builder and builds the configuration from it. merge and orElse share no state
 * with fromBundle.
 */
package lq

import android.net.Uri
import android.os.BaseBundle
import android.os.Bundle
import com.google.android.exoplayer2.Bundleable
import com.google.android.exoplayer2.MediaItem
import iv.ImmutableList
import iv.ImmutableMap
import iv.RegularImmutableMap
import l1.ShaderBrush
import s2.AlphaFallback
import s2.BrushStyle
import s2.ForegroundStyle
import s2.StyleFallback
import java.util.UUID

class DrmInfoFactory : Bundleable.Creator<Bundleable> {
    override fun fromBundle(bundle: Bundle): Bundleable {
        val uuidString = bundle.getString(MediaItem.DrmConfiguration.l)
        // A bundle without the UUID string throws NullPointerException here, and a malformed one
        // makes UUID.fromString throw IllegalArgumentException.
        val uuid = UUID.fromString(uuidString!!)
        val licenseUri: Uri? = bundle.getParcelable<Uri>(MediaItem.DrmConfiguration.m)
        val emptyBundle: BaseBundle = Bundle.EMPTY
        var headersBundle: BaseBundle? = bundle.getBundle(MediaItem.DrmConfiguration.n)
        // A missing headers bundle becomes Bundle.EMPTY, so the identity check below sends both
        // that case and the shared empty bundle to the empty map.
        if (headersBundle == null) {
            headersBundle = emptyBundle
        }
        val licenseRequestHeaders: ImmutableMap<String, String>
        if (headersBundle === emptyBundle) {
            @Suppress("UNCHECKED_CAST")
            licenseRequestHeaders = RegularImmutableMap.EMPTY as ImmutableMap<String, String>
        } else {
            val headers = HashMap<String, String>()
            if (headersBundle !== emptyBundle) {
                for (key in headersBundle.keySet()) {
                    // Entries whose value is null or not a String are skipped rather than failing.
                    val value = headersBundle.getString(key)
                    if (value != null) {
                        headers[key] = value
                    }
                }
            }
            licenseRequestHeaders = ImmutableMap.copyOf(headers)
        }
        val multiSession = bundle.getBoolean(MediaItem.DrmConfiguration.o, false)
        val playClearContentWithoutKey = bundle.getBoolean(MediaItem.DrmConfiguration.p, false)
        val forceDefaultLicenseUri = bundle.getBoolean(MediaItem.DrmConfiguration.q, false)
        val emptyTrackTypes = ArrayList<Int>()
        val trackTypes = bundle.getIntegerArrayList(MediaItem.DrmConfiguration.r)
        val trackTypeList = ImmutableList.copyOf(trackTypes ?: emptyTrackTypes)
        val keySetId = bundle.getByteArray(MediaItem.DrmConfiguration.s)
        val builder = MediaItem.DrmConfiguration.Builder(uuid)
        builder.b = licenseUri
        builder.c = ImmutableMap.copyOf(licenseRequestHeaders)
        builder.d = multiSession
        builder.f = forceDefaultLicenseUri
        builder.e = playClearContentWithoutKey
        builder.g = ImmutableList.copyOf(trackTypeList)
        // A missing key set id stays null, and a present one is copied, so the configuration does
        // not share the bundle's array.
        builder.h = keySetId?.copyOf()
        return MediaItem.DrmConfiguration(builder)
    }

    companion object {
        /**
         * Combines [style] with [other]; a brush in [other] wins, taking the alpha of [style]
         * when its own alpha is unset.
         */
        @JvmStatic
        fun merge(style: ForegroundStyle?, other: ForegroundStyle?): ForegroundStyle? {
            // Both styles are brushes: a new BrushStyle with other's brush. Only other is a brush:
            // other. Neither is a brush: other.takeOrElse(StyleFallback(style)). Only style is a
            // brush: style unchanged.
            var result = style
            val otherIsBrush = other is BrushStyle
            if (otherIsBrush && style is BrushStyle) {
                val brushStyle = other as BrushStyle
                val otherAlpha = other.getAlpha()
                val fallback = AlphaFallback(style)
                // NaN marks other's alpha as unset, so an alpha of NaN takes the
                // AlphaFallback(style) value, while an alpha of 0.4 stays 0.4.
                val alpha = if (otherAlpha.isNaN()) (fallback.invoke() as Number).toFloat() else otherAlpha
                val brush: ShaderBrush = brushStyle.value
                result = BrushStyle(brush, alpha)
            } else if (otherIsBrush && style !is BrushStyle) {
                result = other
            } else if (otherIsBrush || style !is BrushStyle) {
                // otherIsBrush is always false by now, so this runs only when neither is a brush,
                // and a null other throws here.
                result = other!!.takeOrElse(StyleFallback(style))
            }
            return result
        }

        @JvmStatic
        fun orElse(style: ForegroundStyle?, other: Function0<*>): ForegroundStyle? {
            // other is invoked only when style equals Unspecified, and any other style, null
            // included, comes back unchanged.
            return if (style == ForegroundStyle.Unspecified.INSTANCE) other.invoke() as ForegroundStyle? else style
        }
    }
}
