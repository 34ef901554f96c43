package com.fenriro.sdk.core.ui.widget.blur

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The frame that shows a blurred copy of what lies behind it, under the wait dialog's image. The
 * layouts and bindings only place and hold it; the blur pass that draws into it is not in the
 * build.
 */
class BlurView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
