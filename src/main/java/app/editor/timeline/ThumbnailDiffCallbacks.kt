/*
 * Defines how the thumbnail list is diffed. Identity uses whole-item equality, and content
 * sameness looks only at mediaId. When the checked flag differs, the new item is returned as the
 * change payload.
 */
package app.editor.timeline

import androidx.recyclerview.widget.DiffUtil
import app.effects.ui.CheckableData
import app.video.resolution.VideoRecordRange

object ThumbnailDiffCallbacks {

    val THUMBNAIL_DIFF = object : DiffUtil.ItemCallback<CheckableData<VideoRecordRange>>() {

        override fun areItemsTheSame(oldItem: CheckableData<VideoRecordRange>, newItem: CheckableData<VideoRecordRange>) =
            oldItem == newItem

        // ThumbnailAdapter's payload overload binds such a payload directly; null means no partial
        // payload.
        override fun getChangePayload(
            oldItem: CheckableData<VideoRecordRange>,
            newItem: CheckableData<VideoRecordRange>
        ) = if (oldItem.checked == newItem.checked) null else newItem

        override fun areContentsTheSame(oldItem: CheckableData<VideoRecordRange>, newItem: CheckableData<VideoRecordRange>) =
            oldItem.data.mediaId == newItem.data.mediaId
    }
}
