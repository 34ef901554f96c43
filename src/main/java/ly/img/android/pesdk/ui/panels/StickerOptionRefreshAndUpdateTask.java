/*
 * Task that, when run, first refreshes the sticker option panel and then rebuilds its option
 * items, so updateOptionItems() sees whatever refresh() changed.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class StickerOptionRefreshAndUpdateTask extends ThreadUtils.ThreadTask {
    public final StickerOptionToolPanel panel;

    public StickerOptionRefreshAndUpdateTask(StickerOptionToolPanel stickerOptionToolPanel) {
        this.panel = stickerOptionToolPanel;
    }

    @Override
    public final void run() {
        StickerOptionToolPanel stickerOptionToolPanel = this.panel;
        // refresh() completes before updateOptionItems() starts, and both run on the same thread.
        stickerOptionToolPanel.refresh();
        stickerOptionToolPanel.updateOptionItems();
    }
}
