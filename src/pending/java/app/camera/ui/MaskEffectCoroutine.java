package app.camera.ui;

import android.graphics.Color;
import app.pip.CameraAREffectHandler;
import com.fenriro.sdk.arcloud.data.source.model.ArEffect;

@j10.e_2(c = "com.fenriro.sdk.cameraui.ui.CameraViewModel$applyMaskEffect$$inlined$launchCoroutine$default$1", f = "CameraViewModel.kt", l = {}, m = "invokeSuspend")
public final class MaskEffectCoroutine extends j10.i_2 implements q10.p_2 {
    public Object scope;

    public final CameraViewModel viewModel;
    public final ArEffect effect;

    public MaskEffectCoroutine(h10.d_2 continuation, CameraViewModel viewModel, ArEffect effect) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.effect = effect;
    }

    @Override
    public final h10.d_2<c10.v_2> create(final Object object, final h10.d_2<?> continuation) {
        final MaskEffectCoroutine coroutine = new MaskEffectCoroutine(continuation, this.viewModel, this.effect);
        coroutine.scope = object;
        return (h10.d_2<c10.v_2>) (h10.d_2) coroutine;
    }

    @Override
    public final Object invoke(final Object object, final Object object2) {
        return ((MaskEffectCoroutine) (Object) this.create(object, (h10.d_2) object2)).invokeSuspend(c10.v_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        fi.c_2.o(result);
        final CameraViewModel viewModel = this.viewModel;
        final CameraAREffectHandler handler = viewModel.arEffectHandler;
        final ArEffect effect = this.effect;
        // The effect is applied before the color check, so the black reset always follows the new
        // effect.
        handler.applyEffect(effect);
        final String uri = effect.getUri();
        // Mask color falls back to black unless a background mask with a uri is applied
        if (uri == null || g40.n_2.w(uri) || !effect.isBackgroundMask()) {
            viewModel.maskColor.i(Color.BLACK);
        }
        return c10.v_2.a;
    }
}
