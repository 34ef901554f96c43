/*
 * Wraps a ColorViewHolder as a ThreadUtils task; running it calls the holder's onPositionChanged
 * and nothing more.
 */
package ly.img.android.pesdk.ui.viewholder;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class ColorPositionUpdate extends ThreadUtils.ThreadTask {
    public final ColorViewHolder holder;

    public ColorPositionUpdate(ColorViewHolder colorViewHolder) {
        this.holder = colorViewHolder;
    }

    @Override
    public final void run() {
        this.holder.onPositionChanged();
    }
}
