package app.effects6

import android.view.View

internal class EffectItemClickListener(
    private val adapter: InterestAdapter,
    private val holder: InterestAdapter.InterestViewHolder,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The position is read at click time, so it reflects moves made after binding.
        adapter.onItemClick(adapter.currentList[holder.adapterPosition])
    }
}
