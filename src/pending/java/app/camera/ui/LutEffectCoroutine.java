package app.camera.ui;

import com.fenriro.sdk.arcloud.data.source.model.ArEffect;

@j10.e_2(c = "com.fenriro.sdk.cameraui.ui.CameraViewModel$applyLutEffect$$inlined$launchCoroutine$default$1", f = "CameraViewModel.kt", l = {}, m = "invokeSuspend")
public final class LutEffectCoroutine extends j10.i_2 implements q10.p_2 {
    public Object scope;

    public final CameraViewModel viewModel;
    public final ArEffect effect;

    public LutEffectCoroutine(h10.d_2 continuation, CameraViewModel viewModel, ArEffect effect) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.effect = effect;
    }

    @Override
    public final h10.d_2<c10.v_2> create(final Object object, final h10.d_2<?> continuation) {
        final LutEffectCoroutine coroutine = new LutEffectCoroutine(continuation, this.viewModel, this.effect);
        coroutine.scope = object;
        return (h10.d_2<c10.v_2>) (h10.d_2) coroutine;
    }

    @Override
    public final Object invoke(final Object object, final Object object2) {
        // Each invoke builds a fresh instance, so concurrent launches never share state.
        return ((LutEffectCoroutine) (Object) this.create(object, (h10.d_2) object2)).invokeSuspend(c10.v_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        fi.c_2.o(result);
        this.viewModel.arEffectHandler.applyLutEffect(this.effect);
        return c10.v_2.a;
    }
}
