package units

import android.content.res.Resources

/**
 * This many density-independent pixels in the screen's pixels.
 */
val Float.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density
