/*
 * Kotlin coroutine body that sets a background color on a CameraAREffectHandler's effect manager.
 * create copies the handler and color into a fresh instance. invoke builds one and runs
 * invokeSuspend with c10.v_2.a. invokeSuspend makes the call directly, with no suspension point.
 */
package app.pip;

@j10.e_2(c = "com.fenriro.sdk.cameraui.data.CameraAREffectHandler$setBackgroundColor$2", f = "CameraAREffectHandler.kt", l = {}, m = "invokeSuspend")
/* compiled from: CameraAREffectHandler.kt */
public final class SetBackgroundColorContinuation extends j10.i_2 implements q10.p_2 {
    public final String $color;
    public final CameraAREffectHandler this$0;

    @Override // q10.p_2
    public final Object invoke(Object obj, Object obj2) {
        return ((SetBackgroundColorContinuation) (Object) create((i40.g0_2) obj, (h10.d_2) obj2)).invokeSuspend(c10.v_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        fi.c_2.o(obj);
        // The provider is asked again on every run, so whichever effect player it currently
        // provides receives the color.
        this.this$0.effectPlayerProvider.provide().effectManager().setBackgroundColor(this.$color);
        return c10.v_2.a;
    }

    public SetBackgroundColorContinuation(CameraAREffectHandler cameraAREffectHandler, String color, h10.d_2<? super SetBackgroundColorContinuation> continuation) {
        super(2, (h10.d_2) continuation);
        this.this$0 = cameraAREffectHandler;
        this.$color = color;
    }

    @Override
    public final h10.d_2<c10.v_2> create(Object obj, h10.d_2<?> continuation) {
        return (h10.d_2<c10.v_2>) (h10.d_2) new SetBackgroundColorContinuation(this.this$0, this.$color, (h10.d_2) continuation);
    }
}
