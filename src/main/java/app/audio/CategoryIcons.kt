/*
 * Picks one of twenty bundled drawables at random and turns it into an android.resource Uri, so
 * that a category can carry its icon as a plain Uri.
 */
package app.audio

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.misavia.learning.R

object CategoryIcons {

    private val iconResIds = listOf(
        R.drawable.ic_icon1,
        R.drawable.ic_icon2,
        R.drawable.ic_icon3,
        R.drawable.ic_icon4,
        R.drawable.ic_icon5,
        R.drawable.ic_icon6,
        R.drawable.ic_icon7,
        R.drawable.ic_icon8,
        R.drawable.ic_icon9,
        R.drawable.ic_icon10,
        R.drawable.ic_icon11,
        R.drawable.ic_icon12,
        R.drawable.ic_icon13,
        R.drawable.ic_icon14,
        R.drawable.ic_icon15,
        R.drawable.ic_icon16,
        R.drawable.ic_icon17,
        R.drawable.ic_icon18,
        R.drawable.ic_icon19,
        R.drawable.ic_icon20,
    )

    fun getRandomIconUri(context: Context): Uri {
        val iconResId = iconResIds.random()
        return Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(context.resources.getResourcePackageName(iconResId))
            .appendPath(context.resources.getResourceTypeName(iconResId))
            .appendPath(context.resources.getResourceEntryName(iconResId))
            .build()
    }
}
