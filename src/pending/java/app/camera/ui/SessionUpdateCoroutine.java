package app.camera.ui;

import app.ui2.SingleEvent;

@j10.e_2(c = "com.fenriro.sdk.cameraui.ui.CameraViewModel$updateCurrentSession$$inlined$launchCoroutine$default$1", f = "CameraViewModel.kt", l = {}, m = "invokeSuspend")
public final class SessionUpdateCoroutine extends j10.i_2 implements q10.p_2 {
    public Object scope;
    public final CameraViewModel viewModel;

    public SessionUpdateCoroutine(CameraViewModel viewModel,
                                  h10.d_2 completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        fi.c_2.o(obj);
        CameraViewModel viewModel = this.viewModel;
        // Each launch wraps the current session in a new SingleEvent, so an earlier handled event
        // does not hide this update.
        viewModel.captureErrors.i(new SingleEvent<>(viewModel.sessionStorage.getSession()));
        return c10.v_2.a;
    }

    @Override
    public final h10.d_2<c10.v_2> create(Object obj, h10.d_2<?> completion) {
        SessionUpdateCoroutine coroutine = new SessionUpdateCoroutine(this.viewModel, completion);
        coroutine.scope = obj;
        return (h10.d_2<c10.v_2>) (h10.d_2) coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SessionUpdateCoroutine) (Object) create(obj, (h10.d_2) obj2)).invokeSuspend(c10.v_2.a);
    }
}
