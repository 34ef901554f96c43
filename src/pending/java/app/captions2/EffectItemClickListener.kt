package app.captions2

import android.view.View
import android.widget.RelativeLayout
import app.effects.ui.CheckableData

/**
 * Passes clicks on an effect item to the adapter's click callback.
 */
class EffectItemClickListener(
    val adapter: EffectListAdapter,
    val holder: EffectListAdapter.EffectViewHolder,
    val item: CheckableData<BasicComponent>,
) : View.OnClickListener {

    /**
     * Reports the holder's root view and the item captured at bind time, not the view that was
     * clicked.
     */
    override fun onClick(v: View) {
        adapter.itemClickListener.invoke(holder.binding.root as RelativeLayout, item.data)
    }
}
