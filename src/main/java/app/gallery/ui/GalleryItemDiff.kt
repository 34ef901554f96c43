/*
 * Tells the list differ how to compare gallery resources: the same item by source URI, the same
 * content by album and validation result.
 */
package app.gallery.ui

import androidx.recyclerview.widget.DiffUtil
import app.gallery.resource.GalleryResource

class GalleryItemDiff {
    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<GalleryResource>() {
            override fun areContentsTheSame(oldItem: GalleryResource, newItem: GalleryResource): Boolean {
                return oldItem.album == newItem.album && oldItem.validationResult == newItem.validationResult
            }

            override fun areItemsTheSame(oldItem: GalleryResource, newItem: GalleryResource): Boolean {
                return oldItem.sourceUri == newItem.sourceUri
            }

            // Only a changed validation result yields a payload, the new item, for a partial
            // rebind; an album change alone returns null, so the row is rebound fully.
            override fun getChangePayload(oldItem: GalleryResource, newItem: GalleryResource): Any? {
                return if (oldItem.validationResult != newItem.validationResult) newItem else null
            }
        }
    }
}
