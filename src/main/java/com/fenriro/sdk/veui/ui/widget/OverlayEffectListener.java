/*
 * Passes an effect chosen in the effects list on to the overlay's callback as onEffectChosen.
 */
package com.fenriro.sdk.veui.ui.widget;

import com.fenriro.sdk.core.effects.CheckableArEffect;

import app.ui2.EffectsAdapter;

/**
 * Forwards effect selection to the owning EditorOverlayView callback.
 */
public final class OverlayEffectListener implements
        EffectsAdapter.EffectActionListener {
    public final EditorOverlayView overlay;

    public OverlayEffectListener(EditorOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onEffectSelected(CheckableArEffect effect) {
        // The callback is looked up on each selection; if none is set, the selection is dropped.
        var callback = overlay.getCallback();

        if (callback != null) {
            callback.onEffectChosen(effect);
        }
    }

    @Override
    public void onEffectDownloadRequested(CheckableArEffect effect) {
    }
}
