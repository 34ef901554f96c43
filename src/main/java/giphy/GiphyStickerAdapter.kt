/*
 * Shows Giphy sticker previews in a paged RecyclerView and hands the tapped sticker's original
 * image to a host. The PagingDataAdapter supplies Data items by position. Each bind loads the
 * item's preview GIF with Glide into a holder whose image view has its shape fixed to aspectRatio.
 * A click hides the soft keyboard, looks up the item at the holder's current position, and passes
 * an ImageSource built from the original URL to stickerSelectedListener. DIFF_CALLBACK tells the
 * differ which rows to rebind when pages change.
 */
package giphy

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import core.AppContext
import customstickers.CustomStickerHost
import com.misavia.learning.R
import com.bumptech.glide.Glide
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.giphy.data.Data

class GiphyStickerAdapter(
    val stickerSelectedListener: CustomStickerHost,
    val aspectRatio: Float,
) : PagingDataAdapter<Data, GiphyStickerAdapter.StickerViewHolder>(DIFF_CALLBACK) {
    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        // getItem can return null for a placeholder. The safe-call chain then gives Glide a null
        // URL instead of skipping the load.
        val item = getItem(position)
        // Glide treats Int.MIN_VALUE as its original-size marker, so the GIF is decoded at its own
        // size rather than the view's.
        Glide.with(holder.itemView)
            .asDrawable()
            .load(item?.images?.previewGif?.url)
            .override(Int.MIN_VALUE, Int.MIN_VALUE)
            .into(holder.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.imgly_image_view,
            parent, false
        )

        return StickerViewHolder(
            view
        )
    }

    inner class StickerViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        val image: ImageView = view.findViewById<ImageView>(com.horcrux.svg.R.id.image)!!

        init {
            itemView.setOnClickListener(this)
            val layoutParams = image.layoutParams
                    as ConstraintLayout.LayoutParams
            // ConstraintLayout reads this as width to height. For example, aspectRatio 1.5 gives
            // "1.5:1", a cell 1.5 times as wide as it is tall.
            layoutParams.dimensionRatio = "$aspectRatio:1"
        }

        override fun onClick(view: View) {
            // The position is read at click time rather than bind time, so it reflects any inserts
            // or removals since the holder was bound.
            val position = bindingAdapterPosition
            // The holder has no position while it is being removed or before layout. Returning
            // here keeps getItem from being called with -1.
            if (position == RecyclerView.NO_POSITION) return
            val item = getItem(position)
            (AppContext.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(itemView.windowToken, 0)
            val originalUrl = item?.images?.original?.url
            stickerSelectedListener.onImageSelected(
                ImageSource.create(Uri.parse(originalUrl))
            )
        }
    }

    companion object {
        /**
         * Entries match by id; their contents then compare in full with equals.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Data>() {
            override fun areContentsTheSame(
                oldItem: Data,
                newItem: Data
            ): Boolean = oldItem == newItem

            override fun areItemsTheSame(
                oldItem: Data,
                newItem: Data
            ): Boolean = oldItem.id == newItem.id
        }
    }
}
