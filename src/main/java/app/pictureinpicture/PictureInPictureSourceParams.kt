/*
 * Picture-in-picture source: a URI plus a mutable playback volume that starts at 1.
 */
package app.pictureinpicture

import android.net.Uri

public class PictureInPictureSourceParams(public val uri: Uri) {
    /**
     * Part of hashCode, so changing it while the object sits in a hash set or map key leaves it in
     * the wrong bucket.
     */
    public var playbackVolume: Float = 1f

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + playbackVolume.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PictureInPictureSourceParams) return false

        if (uri != other.uri) return false
        // compareTo treats NaN as equal to NaN and tells 0.0 from -0.0, which matches
        // Float.hashCode.
        if (playbackVolume.compareTo(other.playbackVolume) != 0) return false

        return true
    }

    override fun toString(): String {
        return "PictureInPictureSourceParams(uri=$uri, playbackVolume=$playbackVolume)"
    }

    public companion object {
        /**
         * One shared instance, so a volume set on it is seen by every user.
         */
        @JvmField
        public val EMPTY: PictureInPictureSourceParams = PictureInPictureSourceParams(Uri.EMPTY)
    }
}
