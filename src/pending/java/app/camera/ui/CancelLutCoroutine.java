package app.camera.ui;

@j10.e_2(c = "com.fenriro.sdk.cameraui.ui.CameraViewModel$cancelLut$$inlined$launchCoroutine$default$1", f = "CameraViewModel.kt", l = {}, m = "invokeSuspend")
public final class CancelLutCoroutine extends j10.i_2 implements q10.p_2 {
    public Object scope;

    public final CameraViewModel viewModel;

    // Unlike LutEffectCoroutine, the view model comes before the continuation here.
    public CancelLutCoroutine(CameraViewModel viewModel, h10.d_2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final h10.d_2<c10.v_2> create(final Object object, final h10.d_2<?> continuation) {
        final CancelLutCoroutine coroutine = new CancelLutCoroutine(this.viewModel, continuation);
        coroutine.scope = object;
        return (h10.d_2<c10.v_2>) (h10.d_2) coroutine;
    }

    @Override
    public final Object invoke(final Object object, final Object object2) {
        return ((CancelLutCoroutine) (Object) this.create(object, (h10.d_2) object2)).invokeSuspend(c10.v_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        fi.c_2.o(result);
        this.viewModel.arEffectHandler.cancelLutEffect();
        return c10.v_2.a;
    }
}
