/*
 * Shows caption segments as editable rows, and each row's checked flag puts it into editing mode,
 * where its play button is shown. Text typed into a row is collected in editedTexts through a
 * watcher attached at each bind, and later binds show that stored text instead of the original.
 * Row, text-field and play clicks are passed back through the two constructor callbacks. Diffs
 * match rows by start and end time and send a two-flag list payload, so the partial bind can redo
 * only the editing state or the play icon.
 */
package app.captions

import android.content.Context
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CaptionsEditingListItemBinding
import app.core.ext.TextChangedWatcher
import app.effects.ui.CheckableData
import captions.CaptionsData
import dalsalor.CaptionsEditingData
import com.misavia.learning.R

class CaptionsEditingAdapter(
    val onPlayClick: () -> Unit,
    val onItemClick: (CaptionsEditingData) -> Unit,
) : ListAdapter<CheckableData<CaptionsEditingData>, CaptionsEditingAdapter.EditingViewHolder>(
    EditingDiffCallback()
) {
    /**
     * Filled by CaptionTextListener on every text change. Entries are never removed here, so an
     * edit outlives rebinds and view recycling.
     */
    val editedTexts = mutableMapOf<CaptionsData, String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditingViewHolder {
        val binding = CaptionsEditingListItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return EditingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: EditingViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            val captionsData = item.data.captionsData
            // A stored edit wins over captionsData.text, even when the edit is an empty string.
            val editedText =
                if (editedTexts.containsKey(captionsData)) editedTexts[captionsData]
                else captionsData.text

            // The tag holds the new text only while setText runs. The watcher from the previous
            // bind is still attached at that moment, so it sees the tag during this change and
            // null afterwards.
            captionsSegment.tag = editedText
            captionsSegment.setText(editedText)
            captionsSegment.tag = null

            // This replaces the listener from the previous bind; setText above has already run,
            // so the new watcher does not see the bound text.
            holder.textWatcher?.let { captionsSegment.removeTextChangedListener(it) }
            val watcher = TextChangedWatcher(
                captionsSegment,
                CaptionTextListener(this@CaptionsEditingAdapter, item)
            )
            holder.textWatcher = watcher
            captionsSegment.addTextChangedListener(watcher)

            // Recycled holders keep the focus, colours and play-button visibility of their
            // previous row, so the editing state is applied again on every full bind.
            holder.setEditing(item.checked)
            val icon = if (item.data.isPlaying) R.drawable.ic_captions_stop_small else R.drawable.ic_captions_play_small
            playButton.setImageResource(icon)
            // The row and its text field report the same onItemClick, so a tap on either reaches
            // the same callback with this row's data.
            root.setOnClickListener(ItemClickListener(this@CaptionsEditingAdapter, item))
            captionsSegment.setOnClickListener(SegmentClickListener(this@CaptionsEditingAdapter, item))
            playButton.setOnClickListener(PlayClickListener(this@CaptionsEditingAdapter))
        }
    }

    // Payload flags: [0] editing state changed, [1] play state changed
    override fun onBindViewHolder(
        holder: EditingViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Fewer than two payload entries, including an empty list or a single merged flag list, go
        // to the default handling, which runs the full bind.
        if (payloads.size < 2) super.onBindViewHolder(holder, position, payloads)
        else {
            // Only a flag equal to true counts, either as a positional entry or inside a merged
            // flag list; false or other entries change nothing.
            if (payloads[0] == true || payloads.any { (it as? List<*>)?.getOrNull(0) == true }) {
                val item = getItem(position)
                holder.setEditing(item.checked)
            }
            // The play icon is recomputed from isPlaying alone, leaving the text, colours and
            // focus as they are.
            if (payloads[1] == true || payloads.any { (it as? List<*>)?.getOrNull(1) == true }) {
                val item = getItem(position)
                val icon = if (item.data.isPlaying) R.drawable.ic_captions_stop_small else R.drawable.ic_captions_play_small
                with(holder.binding) {
                    playButton.setImageResource(icon)
                }
            }
        }
    }

    class EditingDiffCallback : DiffUtil.ItemCallback<CheckableData<CaptionsEditingData>>() {
        override fun areItemsTheSame(
            oldItem: CheckableData<CaptionsEditingData>,
            newItem: CheckableData<CaptionsEditingData>
        ): Boolean {
            // Rows are matched by time range only. Two captions with the same start and end times
            // count as the same row, and a text change keeps the row in place.
            return oldItem.data.captionsData.endTime == newItem.data.captionsData.endTime &&
                    oldItem.data.captionsData.startTime == newItem.data.captionsData.startTime
        }

        override fun areContentsTheSame(
            oldItem: CheckableData<CaptionsEditingData>,
            newItem: CheckableData<CaptionsEditingData>
        ): Boolean {
            // Returning false here is what makes DiffUtil ask getChangePayload for this pair.
            return oldItem == newItem
        }

        override fun getChangePayload(
            oldItem: CheckableData<CaptionsEditingData>,
            newItem: CheckableData<CaptionsEditingData>
        ): Any? {
            // The first flag tells whether checked flipped, and the second is always false here.
            // For example, checked going from false to true gives [true, false].
            return if (oldItem.checked != newItem.checked)
                listOf(true, false)
            else
                listOf(false, false)
        }
    }

    inner class EditingViewHolder(
        val binding: CaptionsEditingListItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The watcher added by the last bind. It is removed at the next bind so a recycled holder
         * stops writing edits under the previous row's CaptionsData.
         */
        var textWatcher: TextWatcher? = null

        /**
         * Leaving edit mode drops focus and hides the keyboard for this field. Entering it focuses
         * the field and puts the cursor after the last character, for example at 14 for a
         * 14-character caption. Touch focus, play-button visibility, background and text colour
         * all follow the same flag.
         */
        fun setEditing(isEditing: Boolean) {
            if (!isEditing) {
                binding.captionsSegment.clearFocus()
                val imm = binding.root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.captionsSegment.windowToken, 0)
            } else {
                binding.captionsSegment.requestFocus()
                binding.captionsSegment.setSelection(binding.captionsSegment.length())
            }
            binding.captionsSegment.isFocusableInTouchMode = isEditing
            binding.playButton.visibility = if (!isEditing) View.GONE else View.VISIBLE
            val color = if (isEditing) R.color.tuna else R.color.transparent
            binding.root.setBackgroundColor(ContextCompat.getColor(binding.root.context, color))
            binding.captionsSegment.setTextColor(ContextCompat.getColor(binding.root.context,
                if (isEditing) R.color.neutralLight else R.color.neutralLightOpacity50))
        }
    }
}
