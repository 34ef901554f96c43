package ly.img.android.pesdk.ui.panels;

import app.asset.StickerAsset;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Keeps the sticker asset given at construction and passes it to applySticker() when run.
 */
public final class StickerToolPanelTask extends ThreadUtils.ThreadTask {
    public final StickerToolPanel panel;
    public final StickerAsset sticker;

    public StickerToolPanelTask(StickerToolPanel stickerToolPanel, StickerAsset stickerAsset) {
        this.panel = stickerToolPanel;
        this.sticker = stickerAsset;
    }

    @Override
    public final void run() {
        this.panel.applySticker(this.sticker);
    }
}
