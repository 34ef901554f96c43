package app.media5

import android.net.Uri
import app.background.EditorMode
import com.fenriro.sdk.core.Rotation

/**
 * A clip of the editor's timeline. The thumbnail URI is the only value with a setter, and the
 * rotation may be changed by a clip that keeps it in a var.
 */
interface MediaClip {
    val type: EditorMode

    fun getDuration(): Long

    fun getLabel(): String

    fun getStartTime(): Long

    fun getEndTime(): Long

    fun isReversed(): Boolean

    fun isMuted(): Boolean

    fun getVolume(): Float

    val speed: Float

    val rotation: Rotation

    val sourceUri: Uri

    fun getOutputUri(): Uri

    fun getThumbnailUri(): Uri?

    fun setThumbnailUri(value: Uri?)
}
