/*
 * Parcelable wrapper around a list of VideoRecordRange items.
 */
package app.video.resolution

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoRangeList(
    val data: List<VideoRecordRange>
) : Parcelable
