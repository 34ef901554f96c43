/*
 * Parcelable width and height pair, printed as, for example, "w=1920:1080".
 */
package app.video.resolution

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Dimensions(
    val width: Int,
    val height: Int
) : Parcelable {
    override fun toString(): String = "w=$width:$height"
}
