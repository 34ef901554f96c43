package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Task that holds the sticker option panel and calls updateQuickOptions() on it when run.
 */
public final class StickerOptionResetTask extends ThreadUtils.ThreadTask {
    public final StickerOptionToolPanel panel;

    public StickerOptionResetTask(StickerOptionToolPanel stickerOptionToolPanel) {
        this.panel = stickerOptionToolPanel;
    }

    @Override
    public final void run() {
        this.panel.updateQuickOptions();
    }
}
