package lq

import android.animation.AnimatorSet
import android.view.View
import kotlin.jvm.internal.Intrinsics

/**
 * The panels' animator helper. The build merged it with ExoPlayer 2's clipping-configuration
 * creator and a Smartlook callback, whose obfuscated library internals can't compile against the
 * libraries and which nothing here calls: only the helper stays.
 */
class PlaybackConfigFactory {

    companion object {
        @JvmStatic
        fun createViewAnimator(view: View?, name: String?): AnimatorSet {
            // If view is null this throws a NullPointerException that names name as the parameter.
            Intrinsics.checkNotNullParameter(view, name)
            return AnimatorSet()
        }
    }
}
