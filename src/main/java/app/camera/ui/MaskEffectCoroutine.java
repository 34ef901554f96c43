package app.camera.ui;

import android.graphics.Color;
import app.pip.CameraAREffectHandler;
import com.fenriro.sdk.arcloud.data.source.model.ArEffect;

/**
 * The view model's applyMaskEffect, run on the dispatcher that the screen launches it on.
 */
public final class MaskEffectCoroutine {
    public final CameraViewModel viewModel;
    public final ArEffect effect;

    public MaskEffectCoroutine(CameraViewModel viewModel, ArEffect effect) {
        this.viewModel = viewModel;
        this.effect = effect;
    }

    public final void run() {
        final CameraViewModel viewModel = this.viewModel;
        final CameraAREffectHandler handler = viewModel.getArEffectHandler();
        final ArEffect effect = this.effect;
        // The effect is applied before the color check, so the black reset always follows the new
        // effect.
        handler.applyEffect(effect);
        final String uri = effect.getUri();
        // Mask color falls back to black unless a background mask with a uri is applied
        if (uri == null || uri.trim().isEmpty() || !effect.isBackgroundMask()) {
            viewModel.getMaskColor().postValue(Color.BLACK);
        }
    }
}
