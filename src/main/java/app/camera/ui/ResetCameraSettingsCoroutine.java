package app.camera.ui;

import android.util.Log;
import app.core.ext.Logger;
import app.pip.CameraAREffectHandler;
import logging.LoggerHolder;

/**
 * The view model's resetCameraSettings: a gallery session starts without effects, and what was on
 * is kept for the end of the session.
 */
public final class ResetCameraSettingsCoroutine {
    public final CameraViewModel viewModel;

    public ResetCameraSettingsCoroutine(CameraViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public final void run() {
        CameraAREffectHandler handler = this.viewModel.getArEffectHandler();
        // Logs to Logcat always, and to the shared logger only when one is set.
        Log.d("CameraAREffectHandler", "Reset effects");
        Logger logger = LoggerHolder.logger;
        if (logger != null) {
            logger.log("CameraAREffectHandler", "Reset effects");
        }
        // The selections are kept first. The player then clears and unloads its effects before
        // the default LUT and then the default mask are applied.
        handler.setSavedLutEffect(handler.getSelectedEffect());
        handler.setSavedMaskEffect(handler.getCurrentEffect());
        handler.getEffectPlayerProvider().provide().setFilter(null);
        handler.getEffectPlayerProvider().provide().unloadEffect();
        handler.applyLutEffect(handler.getDefaultEffect());
        handler.applyEffect(handler.getEmptyEffect());
    }
}
