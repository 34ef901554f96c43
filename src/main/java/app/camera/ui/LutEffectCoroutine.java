package app.camera.ui;

import com.fenriro.sdk.arcloud.data.source.model.ArEffect;

/**
 * The view model's applyLutEffect, run on the dispatcher that the screen launches it on.
 */
public final class LutEffectCoroutine {
    public final CameraViewModel viewModel;
    public final ArEffect effect;

    public LutEffectCoroutine(CameraViewModel viewModel, ArEffect effect) {
        this.viewModel = viewModel;
        this.effect = effect;
    }

    public final void run() {
        this.viewModel.getArEffectHandler().applyLutEffect(this.effect);
    }
}
