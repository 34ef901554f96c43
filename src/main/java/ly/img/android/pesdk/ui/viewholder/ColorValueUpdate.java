/*
 * Wraps a ColorViewHolder as a ThreadUtils task; running it just calls the holder's
 * onColorValueChanged.
 */
package ly.img.android.pesdk.ui.viewholder;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class ColorValueUpdate extends ThreadUtils.ThreadTask {
    public final ColorViewHolder holder;

    public ColorValueUpdate(ColorViewHolder colorViewHolder) {
        this.holder = colorViewHolder;
    }

    @Override
    public final void run() {
        this.holder.onColorValueChanged();
    }
}
