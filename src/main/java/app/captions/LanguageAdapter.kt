/*
 * Lists caption languages, drawing selected ones with a checked box and full-strength text and the
 * rest dimmed. A tapped row is reported through onLanguageSelected. Selection comes only from each
 * item's isSelected, and the adapter never changes it itself.
 */
package app.captions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CaptionsLanguageListItemBinding
import dalsalor.CaptionsLanguageSelectionItem
import com.misavia.learning.R

class LanguageAdapter(
    val onLanguageSelected: (CaptionsLanguageSelectionItem) -> Unit,
) : ListAdapter<CaptionsLanguageSelectionItem, LanguageAdapter.LanguageViewHolder>(
    LanguageDiffCallback()
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val binding = CaptionsLanguageListItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return LanguageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            languageTV.setText(item.captionsLanguage.text)
            languageTV.setTextColor(
                if (item.isSelected) ContextCompat.getColor(languageTV.context, R.color.neutralLight)
                else ContextCompat.getColor(languageTV.context, R.color.neutralLightOpacity50)
            )
            checkBox.isChecked = item.isSelected
            // A new listener on each bind captures this row's item, so a recycled view never
            // reports the language it showed before.
            root.setOnClickListener(LanguageClickListener(this@LanguageAdapter, item))
        }
    }

    class LanguageDiffCallback : DiffUtil.ItemCallback<CaptionsLanguageSelectionItem>() {
        override fun areItemsTheSame(
            oldItem: CaptionsLanguageSelectionItem,
            newItem: CaptionsLanguageSelectionItem
        ): Boolean {
            // Rows match by reference to the same captionsLanguage object. An equal but distinct
            // instance counts as a different row, so DiffUtil removes and inserts it instead of
            // updating it.
            return oldItem.captionsLanguage === newItem.captionsLanguage
        }

        override fun areContentsTheSame(
            oldItem: CaptionsLanguageSelectionItem,
            newItem: CaptionsLanguageSelectionItem
        ): Boolean {
            return oldItem == newItem
        }

        override fun getChangePayload(
            oldItem: CaptionsLanguageSelectionItem,
            newItem: CaptionsLanguageSelectionItem
        ): Any? {
            // Any change other than to isSelected yields a null payload.
            return if (oldItem.isSelected != newItem.isSelected) true else null
        }
    }

    inner class LanguageViewHolder(
        val binding: CaptionsLanguageListItemBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
