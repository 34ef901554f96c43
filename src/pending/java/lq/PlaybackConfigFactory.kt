package lq

import android.animation.AnimatorSet
import android.os.Bundle
import android.view.View
import com.google.android.exoplayer2.Bundleable
import com.google.android.exoplayer2.MediaItem
import com.smartlook.s8_2
import com.smartlook.sdk.smartlook.SmartlookBase
import kotlin.jvm.internal.Intrinsics
import ks.Assertions

class PlaybackConfigFactory : Bundleable.Creator<Bundleable>, s8_2.b_2 {
    override fun fromBundle(bundle: Bundle): Bundleable {
        val builder = MediaItem.ClippingConfiguration.Builder()
        val unset = MediaItem.ClippingConfiguration.i
        // Any missing key falls back to the value of the unset default configuration.
        val startPositionMs = bundle.getLong(MediaItem.ClippingConfiguration.j, unset.d)
        // Each value is checked before it reaches the builder, so a bad bundle fails here instead
        // of producing a configuration.
        Assertions.checkArgument(startPositionMs >= 0L)
        builder.a = startPositionMs
        val endPositionMs = bundle.getLong(MediaItem.ClippingConfiguration.k, unset.e)
        // Long.MIN_VALUE is the library's end-of-source marker and is the only negative end
        // allowed.
        Assertions.checkArgument(endPositionMs == Long.MIN_VALUE || endPositionMs >= 0L)
        builder.b = endPositionMs
        builder.c = bundle.getBoolean(MediaItem.ClippingConfiguration.l, unset.f)
        builder.d = bundle.getBoolean(MediaItem.ClippingConfiguration.m, unset.g)
        builder.e = bundle.getBoolean(MediaItem.ClippingConfiguration.n, unset.h)
        return MediaItem.ClippingProperties(builder)
    }

    override fun a(): String? {
        return SmartlookBase.b0()
    }

    companion object {
        @JvmStatic
        fun createAnimatorSet(view: View?, name: String?): AnimatorSet {
            // If view is null this throws a NullPointerException that names name as the parameter.
            Intrinsics.checkNotNullParameter(view, name)
            return AnimatorSet()
        }
    }
}
