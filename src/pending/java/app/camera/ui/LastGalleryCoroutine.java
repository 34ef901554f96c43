package app.camera.ui;

@j10.e_2(c = "com.fenriro.sdk.cameraui.ui.CameraViewModel$loadLastGalleryResource$1$lastGalleryResource$1", f = "CameraViewModel.kt", l = {}, m = "invokeSuspend")
public final class LastGalleryCoroutine extends j10.i_2 implements q10.p_2 {

    public final CameraViewModel viewModel;

    public LastGalleryCoroutine(CameraViewModel viewModel, h10.d_2<? super LastGalleryCoroutine> continuation) {
        super(2, (h10.d_2) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final h10.d_2<c10.v_2> create(final Object object, final h10.d_2<?> continuation) {
        // create does not store the scope object here.
        return (h10.d_2<c10.v_2>) (h10.d_2) new LastGalleryCoroutine(this.viewModel, (h10.d_2) continuation);
    }

    @Override
    public final Object invoke(final Object object, final Object object2) {
        return ((LastGalleryCoroutine) (Object) this.create(object, (h10.d_2) object2)).invokeSuspend(c10.v_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        fi.c_2.o(result);
        return this.viewModel.arEffectRepository.getLastGalleryResource();
    }
}
