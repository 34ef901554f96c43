/*
 * Forwards a click on an interest row to the adapter's onItemClick, passing the item at the
 * holder's current position.
 */
package app.effects6

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class EffectItemClickListener(
    private val adapter: InterestAdapter,
    private val holder: InterestAdapter.InterestViewHolder,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val position = holder.adapterPosition
        // A holder that is being removed or is not yet laid out reports NO_POSITION, which is not
        // a valid list index.
        if (position == RecyclerView.NO_POSITION) return
        adapter.onItemClick(adapter.currentList[position])
    }
}
