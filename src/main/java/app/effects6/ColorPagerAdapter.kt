/*
 * Pages a list of colours through a ViewPager, pageSize swatches per page, and builds each page
 * fresh as a ConstraintLayout holding CheckableColorView swatches in a horizontal chain. A tap
 * records the colour's index in selectedIndex, calls notifyDataSetChanged and reports the colour
 * through onColorSelected. Because getItemPosition returns POSITION_NONE, that notify rebuilds
 * every page, and each rebuilt swatch reads its activated state from selectedIndex. Page building
 * requires every colour to be an AppearanceParams.
 */
package app.effects6

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import app.editor.interaction.AppearanceParams
import app.editor.interaction.ColorBackground
import com.fenriro.sdk.veui.ui.widget.CheckableColorView
import com.misavia.learning.R
import kotlin.math.ceil
import kotlin.math.min

abstract class ColorPagerAdapter<T>(
    val pageSize: Int,
    val colors: List<T>
) : PagerAdapter() {

    /**
     * Defaults to a no-op. It runs only after selectedIndex and the pages have been updated.
     */
    var onColorSelected: (T) -> Unit = {}
    /**
     * One listener serves all color views, because each view's tag holds its own color. It is the
     * colour-page branch of the pending ClickDispatcher, whose other branch waits on the
     * equalizer's list: an index of -1 (a tag not in colors) shows no colour as picked.
     */
    @Suppress("UNCHECKED_CAST")
    val clickListener = View.OnClickListener { view ->
        selectedIndex = colors.indexOf(view.tag)
        // Forces every page to be rebuilt, because getItemPosition reports POSITION_NONE, so the
        // old swatch loses its activated state.
        notifyDataSetChanged()
        onColorSelected(view.tag as T)
    }
    /**
     * Holds an index into the whole colors list, not a page-local index; -1 means no swatch is
     * activated.
     */
    var selectedIndex: Int = -1

    /**
     * Rounds up so a partial last page still counts: 10 colours with pageSize 4 give 3 pages of 4,
     * 4 and 2. pageSize must be positive.
     */
    override fun getCount(): Int = ceil(colors.size.toDouble() / pageSize).toInt()

    /**
     * The page key returned by instantiateItem is the page layout itself.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = (view == obj)

    /**
     * Never reports a page as unchanged, so every notifyDataSetChanged destroys and re-creates all
     * pages.
     */
    override fun getItemPosition(item: Any): Int = PagerAdapter.POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val siblings = ArrayList<CheckableColorView>()
        val layout = ConstraintLayout(container.context)
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val startIndex = position * pageSize
        // Clamps the last page to the list end: page 2 with pageSize 4 and 10 colours gives start
        // 8 and end min(11, 9) = 9, so the page shows two swatches.
        val endIndex = min(startIndex + pageSize - 1, colors.lastIndex)
        // The range is inclusive, so the slice holds endIndex - startIndex + 1 colours.
        val colorsForPage = colors.slice(startIndex..endIndex)

        colorsForPage.forEachIndexed { index, color ->
            val view = CheckableColorView(layout.context)
            val size = view.resources.getDimensionPixelSize(R.dimen.editor_text_color_item_size)
            view.layoutParams = ConstraintLayout.LayoutParams(size, size)
            view.id = View.generateViewId()
            siblings.add(view)
            view.tag = color
            // The cast throws ClassCastException if T is not an AppearanceParams.
            val appearance = (color as AppearanceParams).bgType
            when (appearance) {
                is ColorBackground.Solid -> view.color =
                    ContextCompat.getColor(view.context, appearance.colorResId)

                is ColorBackground.Gradient -> view.colors = intArrayOf(
                    ContextCompat.getColor(view.context, appearance.startColorResId),
                    ContextCompat.getColor(view.context, appearance.endColorResId),
                )
            }
            view.setOnClickListener(clickListener)
            // Adds startIndex back to compare a page-local position with the global selectedIndex:
            // on page 1 with pageSize 4, local index 2 matches selectedIndex 6.
            view.isActivated = index + startIndex == selectedIndex
        }
        // Views are attached before cloning because ConstraintSet.clone only copies constraints
        // from children already in the layout.
        siblings.forEach { view ->
            layout.addView(view)
        }
        // Spread the color views of the page evenly in a horizontal chain
        val set = ConstraintSet()
        set.clone(layout)
        val ids = siblings.map { it.id }
        // ids is never empty here: getCount creates no page beyond the last colour, so each page
        // holds at least one swatch.
        set.connect(ids.first(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        set.connect(ids.last(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)

        // Pairs each view with its right neighbour, e.g. [a, b, c] gives (a, b) and (b, c), and
        // ties each view's left edge to the right edge of the view before it.
        ids.zip(ids.drop(1)).forEach { (srcId, destId) ->
            set.connect(destId, ConstraintSet.LEFT, srcId, ConstraintSet.RIGHT)
        }

        // A chain needs two views; a lone color stays centred by its two parent links.
        if (ids.size > 1) set.createHorizontalChain(
            ConstraintSet.PARENT_ID,
            ConstraintSet.LEFT,
            ConstraintSet.PARENT_ID,
            ConstraintSet.RIGHT,
            ids.toIntArray(),
            null,
            ConstraintSet.CHAIN_SPREAD
        )
        // Nothing set on the ConstraintSet takes effect until it is applied to the layout.
        set.applyTo(layout)

        val padding =
            layout.context.resources.getDimensionPixelSize(R.dimen.editor_text_viewpager_horizontal_padding)
        // Pads only the sides, so the chain spreads within the inset width.
        layout.setPadding(padding, 0, padding, 0)

        // The layout is added to the container and returned as the page key, which satisfies
        // isViewFromObject's identity check.
        container.addView(layout)

        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The item is the layout that instantiateItem returned.
        container.removeView(item as View)
    }
}
