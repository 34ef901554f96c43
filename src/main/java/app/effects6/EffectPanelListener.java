/*
 * Receives the sticker parameters of a chosen item and the closing of the panel.
 */
package app.effects6;

import app.editor2.StickerEffectParams;

public interface EffectPanelListener {
    void onItemSelected(StickerEffectParams data);
    void onPanelClosed();
}
