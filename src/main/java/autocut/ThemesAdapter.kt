/*
 * Lists auto-cut themes as checkable rows and reports taps on unchecked themes through
 * onThemeClick. A full bind loads the cover image and title and then applies the checked styling.
 * A bind whose first payload is true reapplies only the checked styling and skips the image
 * reload. Any other non-empty payload leaves the row untouched.
 */
package autocut

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.effects.ui.CheckableData
import com.misavia.learning.R
import databinding.ItemAutocutThemeBinding
import app.view.setThrottledClickListener
import app.background.ImageLoader
import app.autocut.AutoCutTheme

internal class ThemesAdapter(
    private val imageLoader: ImageLoader,
    private val onThemeClick: (AutoCutTheme) -> Unit,
) : ListAdapter<CheckableData<AutoCutTheme>, ThemesAdapter.ThemeViewHolder>(ItemDiffCallback()) {

    inner class ThemeViewHolder(val binding: ItemAutocutThemeBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(checkableTheme: CheckableData<AutoCutTheme>) {
            itemView.setThrottledClickListener(3) {
                // Tapping the theme that is already checked does nothing, so reselecting the
                // current theme sends no callback.
                if (!checkableTheme.checked) {
                    onThemeClick(checkableTheme.data)
                }
            }

            binding.apply {
                // The checked theme gets a border and a neutralLight title; every other theme gets
                // the neutralLightOpacity70 colour.
                autocutThemeImage.drawBorder = checkableTheme.checked
                themeTitle.setTextColor(
                    ContextCompat.getColor(root.context,
                        if (checkableTheme.checked) R.color.neutralLight else R.color.neutralLightOpacity70
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder =
        ThemeViewHolder(
            ItemAutocutThemeBinding.bind(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_autocut_theme, parent, false)
            )
        )

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        val checkableTheme = getItem(position)
        holder.binding.apply {
            // The image loads with the placeholder cover.
            val imageUri = Uri.parse(checkableTheme.data.trackImg)
            // The same auto_cut_theme_cover drawable is passed in both drawable slots.
            imageLoader.loadWithSize(
                holder.binding.autocutThemeImage,
                imageUri,
                null,
                null,
                true,
                R.drawable.auto_cut_theme_cover,
                false,
                R.drawable.auto_cut_theme_cover
            )
            themeTitle.text = checkableTheme.data.trackName
        }

        // Styling and the click listener are applied after the image and title, sharing the same
        // path as the payload bind.
        holder.bind(checkableTheme)
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads the base class falls through to the full two-argument bind above.
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val selection = payloads[0]
            // Only the first payload is read, and only a value equal to true triggers a restyle.
            if (selection == true) {
                holder.bind(getItem(position))
            }
        }
    }
}
