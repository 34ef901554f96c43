package app.camera.ui;

import android.util.Log;
import app.core.ext.Logger;
import app.pip.CameraAREffectHandler;
import logging.LoggerHolder;

@j10.e_2(c = "com.fenriro.sdk.cameraui.ui.CameraViewModel$resetCameraSettings$$inlined$launchCoroutine$default$1", f = "CameraViewModel.kt", l = {}, m = "invokeSuspend")
public final class ResetCameraSettingsCoroutine extends j10.i_2 implements q10.p_2 {
    public Object scope;
    public final CameraViewModel viewModel;

    public ResetCameraSettingsCoroutine(CameraViewModel viewModel,
                                        h10.d_2 completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        fi.c_2.o(obj);
        CameraAREffectHandler handler = this.viewModel.arEffectHandler;
        // Logs to Logcat always, and to the shared logger only when one is set.
        Log.d("CameraAREffectHandler", "Reset effects");
        Logger logger = LoggerHolder.logger;
        if (logger != null) {
            logger.log("CameraAREffectHandler", "Reset effects");
        }
        // Selections go back to their initial values first. The player then clears and unloads its
        // effects before the default LUT and then the default mask are applied.
        handler.selectedLut = handler.initialLut;
        handler.selectedMask = handler.initialMask;
        handler.playerProvider.provide().clearEffects();
        handler.playerProvider.provide().unloadEffect();
        handler.applyLutEffect(handler.defaultLutEffect());
        handler.applyEffect(handler.defaultMaskEffect());
        return c10.v_2.a;
    }

    @Override
    public final h10.d_2<c10.v_2> create(Object obj, h10.d_2<?> completion) {
        ResetCameraSettingsCoroutine coroutine = new ResetCameraSettingsCoroutine(this.viewModel, completion);
        coroutine.scope = obj;
        return (h10.d_2<c10.v_2>) (h10.d_2) coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResetCameraSettingsCoroutine) (Object) create(obj, (h10.d_2) obj2)).invokeSuspend(c10.v_2.a);
    }
}
