package app.camera.ui;

import app.background.ImageLoader;
import app.camera.settings.CheckableSimpleGalleryResource;
import java.util.Iterator;

/**
 * Keeps the suspended state of the view model's validate routine: label, result, iterator, current
 * item and loaded values survive across suspensions. invokeSuspend stores the result, sets the
 * sign bit of label, then re-enters applyResources with null arguments and this object, which
 * carries the saved state.
 */
@j10.e_2(c = "com.fenriro.sdk.cameraui.ui.CameraViewModel", f = "CameraViewModel.kt", l = {1572, 1573}, m = "validate")
public final class ValidateContinuation extends j10.c_2 {
    public int label;
    public Object result;

    public Iterator iterator;
    public CheckableSimpleGalleryResource item;
    public CameraViewModel viewModel2;
    public final CameraViewModel viewModel;
    public ImageLoader state;

    public ValidateContinuation(CameraViewModel viewModel, h10.d_2<? super ValidateContinuation> continuation) {
        super((h10.d_2) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return CameraViewModel.applyResources(this.viewModel, null, null, this);
    }
}
