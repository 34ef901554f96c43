package app.camera.ui;

/**
 * The view model's cancelLut, run on the dispatcher that the screen launches it on.
 */
public final class CancelLutCoroutine {
    public final CameraViewModel viewModel;

    public CancelLutCoroutine(CameraViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public final void run() {
        this.viewModel.getArEffectHandler().cancelLutEffect();
    }
}
