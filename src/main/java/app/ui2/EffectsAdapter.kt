/*
 * Shows CheckableArEffect cells with stable ids. Each bind stores the effect in the cell's tag for
 * the click listener to read, resolves a preview Uri and either loads it or shows a fallback, and
 * scales the image by checked state. It also sets the download controls according to whether the
 * effect's uri is a network URL.
 */
package app.ui2

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.background.ImageLoader
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.fenriro.sdk.core.ui.widget.CheckableArEffectView
import com.misavia.learning.R
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.android.extensions.LayoutContainer
import java.io.File

class EffectsAdapter(
    private val layoutId: Int,
) : ListAdapter<CheckableArEffect, EffectsAdapter.EffectViewHolder>(
    EffectDiffUtils.DIFF_CALLBACK
) {

    /**
     * Each holder captures this when it is created, so it must be set before holders exist in
     * order to reach them.
     */
    var listener: EffectActionListener? = null

    /**
     * When this is null, no preview is loaded; only the empty-preview fallback image is ever set.
     */
    var imageLoader: ImageLoader? = null

    init {
        // Stable ids require getItemId, which returns the effect's hashCode widened to Long, to
        // give the same value for the same effect across list updates.
        setHasStableIds(true)
    }

    /**
     * Returns the first checked effect in the current list, or null when none is checked.
     */
    fun findCheckedEffect(): CheckableArEffect? {
        return currentList.find {
            it.checked
        }
    }

    override fun onBindViewHolder(
        holder: EffectViewHolder,
        position: Int
    ) {
        val effect = getItem(position)

        with(holder) {
            containerView.tag = effect

            // A network preview is parsed as it is. Otherwise typeId picks how to read the
            // preview, and a null preview or any other typeId gives Uri.EMPTY.
            val previewUrl = if (URLUtil.isNetworkUrl(effect.arEffect.preview)) {
                effect.arEffect.preview?.let { Uri.parse(it) } ?: Uri.EMPTY
            } else {
                val preview = effect.arEffect.preview
                if (preview != null) {
                    when (effect.arEffect.typeId) {
                        // preview given as a URI string
                        1000 -> {
                            Uri.parse(
                                preview
                            )
                        }
                        // preview given as a file path
                        1001 -> {
                            Uri.fromFile(
                                File(
                                    preview
                                )
                            )
                        }
                        else -> Uri.EMPTY
                    }
                } else {
                    Uri.EMPTY
                }
            }

            // requireViewById throws if a view is missing, so any layout passed as layoutId must
            // contain all three ids.
            val effectImageView = holder.containerView.requireViewById<BorderedImageView>(
                R.id.effectImageView
            )
            val downloadingAnimationView = holder.containerView.requireViewById<CircularProgressIndicator>(
                R.id.downloadingAnimationView
            )
            val effectDownloadBtn = holder.containerView.requireViewById<ImageView>(
                R.id.effectDownloadBtn
            )

            // Uri.EMPTY means there is no usable preview, so a fixed drawable is shown and no load
            // starts.
            if (previewUrl == Uri.EMPTY) {
                effectImageView.setImageResource(
                    R.drawable.bg_effect_normal_new
                )
            } else {
                imageLoader?.loadWithSize(
                    effectImageView,
                    previewUrl,
                    null,
                    null,
                    false,
                    R.drawable.bg_effect_placeholder,
                    false,
                    R.drawable.bg_effect_error
                )
            }

            effectView.effect = effect

            // Checked cells grow to activeScale over 200 ms. Unchecked cells, and cells still
            // downloading, go to inactiveScale.
            effectImageView.animate()
                .scaleX(
                    when {
                        effectView.effect.checked && !effectView.effect.isDownloading -> effectView.activeScale
                        else -> effectView.inactiveScale
                    }
                )
                .scaleY(
                    when {
                        effectView.effect.checked && !effectView.effect.isDownloading -> effectView.activeScale
                        else -> effectView.inactiveScale
                    }
                )
                .setDuration(
                    200
                )
                .start()

            // Example: a network-uri effect with isDownloading true shows the progress indicator
            // and hides the download button; once isDownloading is false, the button returns.
            // Local effects hide both.
            if (URLUtil.isNetworkUrl(effect.arEffect.uri)) {
                downloadingAnimationView.isVisible = effect.isDownloading
                effectDownloadBtn.isVisible = !effect.isDownloading
            } else {
                effectDownloadBtn.isVisible = false
                downloadingAnimationView.isVisible = false
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EffectViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        // The view is inflated without attaching, because RecyclerView attaches it itself. The
        // root must be a CheckableArEffectView for the holder's cast to hold.
        val view = inflater.inflate(
            layoutId,
            parent,
            false
        )
        return EffectViewHolder(
            view,
            listener = listener
        )
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).hashCode().toLong()
    }

    inner class EffectViewHolder(
        view: View,
        listener: EffectActionListener?
    ) : RecyclerView.ViewHolder(view), LayoutContainer {
        val effectView = view as CheckableArEffectView

        /**
         * One click listener is attached per holder, at creation. It reads the tag at click time,
         * so it follows any later rebinding.
         */
        init {
            effectView.setOnClickListener(
                EffectViewClickListener(
                    holder = this,
                    listener = listener
                )
            )
        }

        override val containerView: View
            get() = itemView

    }

    interface EffectActionListener {
        fun onEffectSelected(checkableArEffect: CheckableArEffect)

        fun onEffectDownloadRequested(checkableArEffect: CheckableArEffect)
    }


}
