/*
 * Shows gallery thumbnails in a RecyclerView, diffing list updates with
 * GalleryItemDiff.DIFF_CALLBACK and giving each item a stable id taken from its UUID.
 * onCreateViewHolder finds the item layout's views by id and wraps them in a NumberedPickerBinding
 * for a ThumbnailViewHolder. A full bind fills the duration label, loads the preview according to
 * the item's validation result and sets the selection radio button. The adapter owns
 * selectionEnabled and selectedItems, and its inner holders read both while binding or handling a
 * payload, so changing either redraws nothing on its own. Partial rebinds arrive as payloads,
 * which can refresh just the serial number or just the preview.
 */
package app.gallery.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.background.ImageLoader
import app.effects.ui.TimeFormatter
import app.effects.ui.TrackFileStatus
import app.gallery.resource.CameraResource
import app.gallery.resource.GalleryResource
import app.gallery.resource.ImageGalleryResource
import app.gallery.resource.VideoGalleryResource
import app.view.AnimatorUtils
import app.view.setThrottledClickListener
import binding.NumberedPickerBinding
import com.fenriro.sdk.core.ui.widget.RoundedImageView
import com.fenriro.sdk.gallery.ui.widget.RadioButtonWithNumber
import com.misavia.learning.R
import app.ui.UiUtils

/**
 * Gallery thumbnails adapter.
 *
 * @property imageLoader image loader
 * @property onItemClick callback invoked on item click
 * @property onItemLongClick callback invoked on item long click
 *
 */
class GalleryAdapter(
    private val imageLoader: ImageLoader,
    private val durationFormatter: TimeFormatter,
    val onItemClick: (GalleryResource) -> Unit,
    val onItemLongClick: (View, GalleryResource) -> Unit
) : ListAdapter<GalleryResource, GalleryAdapter.ThumbnailViewHolder>(GalleryItemDiff.DIFF_CALLBACK) {

    /**
     * Show or hide radio buttons on selection.
     */
    var selectionEnabled = false

    /**
     * Selections matched against bound items by resource equality; each entry's selectedIndex
     * becomes the number drawn on that item's radio button.
     */
    val selectedItems = ArrayList<SelectedGalleryResource>()

    init {
        // Stable ids require getItemId to return the same value for the same item across list
        // updates, which the UUID fold below provides.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // If no item is found at the position, RecyclerView.NO_ID is returned instead of a folded
        // UUID.
        val item = getItem(position) ?: return RecyclerView.NO_ID
        val uuid = item.uuid.uuid
        // Folds the 128-bit UUID into one Long by XOR of its halves, e.g. most bits 0x1 and least
        // bits 0x3 give id 0x2.
        return uuid.leastSignificantBits xor uuid.mostSignificantBits
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_thumbnail, parent, false)
        // missingId is advanced before each lookup, so the exception below names the first
        // required view that was not found, in the order duration label, radio button, radio
        // container, thumbnail.
        var missingId = R.id.durationLabelView
        val durationLabelView = UiUtils.findDescendantViewById(R.id.durationLabelView, view) as TextView?
        if (durationLabelView != null) {
            missingId = R.id.selectRadioBtn
            val selectRadioBtn = UiUtils.findDescendantViewById(R.id.selectRadioBtn, view) as RadioButtonWithNumber?
            if (selectRadioBtn != null) {
                missingId = R.id.selectRadioBtnContainer
                val selectRadioBtnContainer =
                    UiUtils.findDescendantViewById(R.id.selectRadioBtnContainer, view) as FrameLayout?
                if (selectRadioBtnContainer != null) {
                    missingId = R.id.thumbnailImageView
                    val thumbnailImageView =
                        UiUtils.findDescendantViewById(R.id.thumbnailImageView, view) as RoundedImageView?
                    if (thumbnailImageView != null) {
                        // Built only when all four lookups succeed; the root view is cast to
                        // ConstraintLayout, so the layout root must be one.
                        val binding = NumberedPickerBinding(
                            view as ConstraintLayout,
                            durationLabelView,
                            selectRadioBtn,
                            selectRadioBtnContainer,
                            thumbnailImageView
                        )
                        // The holder's click and long-click callbacks are built from this adapter
                        // via ResourceClickForwarder and ResourceRectForwarder rather than taken
                        // from the constructor lambdas directly.
                        return ThumbnailViewHolder(
                            binding,
                            ResourceClickForwarder(this),
                            ResourceRectForwarder(this)
                        )
                    }
                }
            }
        }
        // Reached only when one of the nested lookups returned null; getResourceName turns
        // missingId into a readable resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        val item = getItem(position) ?: return
        holder.boundItem = item
        // CameraResource counts as image-like here, so camera tiles never show a duration.
        val isImageLike = item is ImageGalleryResource || item is CameraResource
        with(holder.containerViewBinding) {
            // An item that is neither image-like nor a VideoGalleryResource leaves the label's
            // visibility and text as the recycled view last had them.
            if (isImageLike)
                label.isVisible = false
            else if (item is VideoGalleryResource) {
                label.isVisible = true
                // Videos show their duration formatted by durationFormatter from durationMs.
                label.text = durationFormatter.formatDuration(item.durationMs)
            }
        }
        // bindItem may already call updateRadioState for valid files; the call below repeats it
        // for every item, so recycled views snap to the current selection mode without animating.
        holder.bindItem(item)
        holder.updateRadioState(selectionEnabled, skipAnimation = true)
    }

    /**
     * With no payloads this falls back to the full bind; otherwise each payload is applied on its
     * own and unknown payload values are ignored.
     */
    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            payloads.forEach {
                when (it) {
                    // Payload 1 requests a serial number refresh
                    1 -> holder.updateSerialNumber()
                    is GalleryResource -> holder.bindItem(it)
                }
            }
        }
    }


    /**
     * View holder for a single gallery thumbnail.
     *
     * @property containerViewBinding Generated view binding
     * @property onItemClick Callback on item click
     * @property onItemLongClick Callback on item long click
     */
    inner class ThumbnailViewHolder(
        val containerViewBinding: NumberedPickerBinding,
        val onItemClick: (GalleryResource) -> Unit,
        val onItemLongClick: (View, GalleryResource) -> Unit
    ) : RecyclerView.ViewHolder(containerViewBinding.root) {

        /**
         * Bound [GalleryResource] instance.
         */
        var boundItem: GalleryResource? = null

        /**
         * Both listeners are attached once per holder and receive the holder itself, so they act
         * on whatever item is bound when the event fires.
         */
        init {
            with(containerViewBinding.root) {
                setThrottledClickListener(3, GalleryItemClickLambda(this@ThumbnailViewHolder))
                // The long press is consumed, so a click is not also delivered for it.
                setOnLongClickListener(GalleryItemLongClickListener(this@ThumbnailViewHolder))
            }
        }

        /**
         * Read once per holder, in pixels; it is the translationY the radio button rests at while
         * selection is enabled.
         */
        private val radioButtonHeight: Float =
            containerViewBinding.root.context.resources.getDimension(R.dimen.gallery_radio_button_height)

        /**
         * Set image view using resource.
         *
         * @param newItem MediaStore resource to display
         */
        fun bindItem(newItem: GalleryResource) {
            // Stored before the status branches so updateSerialNumber, called in the VALID_FILE
            // branch, looks up the new item rather than the previous one.
            boundItem = newItem
            with(containerViewBinding) {
                // A null validation result shows the plain placeholder, VALID_FILE loads the real
                // thumbnail, CAMERA shows the camera icon and any other status shows the error
                // placeholder; only VALID_FILE shows the frame.
                when (newItem.validationResult) {
                    null -> {
                        icPreview.setImageResource(R.drawable.bg_image_placeholder)
                        frame.isVisible = false
                    }
                    TrackFileStatus.VALID_FILE -> {
                        imageLoader.loadWithSize(
                            icPreview, newItem.sourceUri,
                            null, R.drawable.bg_image_placeholder_error, false, 0, false, 0
                        )
                        frame.isVisible = true
                        // Only valid files refresh the radio state and serial number here, since
                        // every other branch hides the frame.
                        updateRadioState(selectionEnabled, skipAnimation = true)
                        updateSerialNumber()
                    }
                    TrackFileStatus.CAMERA -> {
                        frame.isVisible = false
                        icPreview.setImageResource(R.drawable.ic_gallery_camera_item)
                    }
                    else -> {
                        frame.isVisible = false
                        icPreview.setImageResource(R.drawable.bg_image_placeholder_error)
                    }
                }
            }
        }

        /**
         * Without animation both states are set at once, e.g. enabled gives VISIBLE with
         * translationY equal to radioButtonHeight; with animation a 250 ms translation runs
         * instead and visibility is changed through the callbacks handed to playAll.
         */
        fun updateRadioState(selectionEnabled: Boolean, skipAnimation: Boolean) {
            val radioButton = containerViewBinding.selectedMark
            if (skipAnimation) {
                with(radioButton) {
                    visibility = if (selectionEnabled) View.VISIBLE else View.INVISIBLE
                    translationY = if (selectionEnabled) radioButtonHeight else 0f
                }
            } else if (selectionEnabled) {
                // Showing always slides from 0f to radioButtonHeight, with RadioVisibilityAction
                // making the button visible.
                val animator = AnimatorUtils.translateYAnimator(radioButton, 0f, radioButtonHeight)
                AnimatorUtils.playAll(arrayOf(animator), 250L, RadioVisibilityAction(this), {}, NoOpBooleanCallback)
            } else {
                // Hiding starts from the button's current translationY, so an interrupted show
                // slides back from where it stopped; HideRadioButton handles the hidden state.
                val animator = AnimatorUtils.translateYAnimator(radioButton, radioButton.translationY, 0f)
                AnimatorUtils.playAll(
                    arrayOf(animator),
                    250L,
                    {},
                    HideRadioButton(this),
                    {}
                )
            }
        }

        /**
         * Update serial number and state for the selection radio button
         */
        fun updateSerialNumber() {
            // Returns early when nothing is bound yet; otherwise the checked mark follows whether
            // the bound resource appears in selectedItems.
            val currentItem = boundItem ?: return
            val isResourceSelected = selectedItems.any { it.resource == currentItem }
            with(containerViewBinding.selectedMark) {
                animateChecked(isResourceSelected)
                if (isResourceSelected) {
                    val selectedIndex = selectedItems.find { it.resource == boundItem }?.selectedIndex ?: -1
                    // Only a selectedIndex above zero is drawn, e.g. 3 shows "3", while 0 or a
                    // missing match shows an empty string.
                    serialNumber = (
                        if (selectedIndex > 0) {
                            selectedIndex.toString()
                        } else {
                            ""
                        }
                    )
                } else {
                    serialNumber = ""
                }
                // Requests a redraw so the updated checked state and number appear.
                invalidate()
            }
        }
    }
}
