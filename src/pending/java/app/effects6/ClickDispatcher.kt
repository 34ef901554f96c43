/*
 * A single click listener whose target type depends on kind: 0 expects a ColorPagerAdapter, and
 * any other value expects an EqualizerEffectAdapter. A mismatched target fails the cast with
 * ClassCastException. The colour branch updates the selection exactly as ColorPagerAdapter's own
 * clickListener does.
 */
package app.effects6

import android.view.View
import app.music.editor.EqualizerEffectAdapter
import app.state.EqualizerEffectData

class ClickDispatcher(val target: Any, val kind: Int) :
    View.OnClickListener {

    // kind 0 handles clicks in the color pager, any other kind handles equalizer effect clicks
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val adapter = target as ColorPagerAdapter<Any?>
                adapter.selectedIndex = adapter.colors.indexOf(view.tag)
                adapter.notifyDataSetChanged()
                adapter.onColorSelected(view.tag)
            }

            else -> {
                val adapter = target as EqualizerEffectAdapter
                // Views without an equalizer tag are ignored.
                val data = view.tag as? EqualizerEffectData ?: return
                // Taps on an effect that is both checked and uncheckable are swallowed; every
                // other tap is forwarded.
                val isBtnOn = data.effect.checked && data.effect.uncheckable
                if (!isBtnOn) {
                    adapter.onItemClick(data)
                }
            }
        }
    }
}
