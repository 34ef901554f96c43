/*
 * Creates a CameraSdkManager on the first provide() call and returns that instance until clear()
 * releases it, calls settings.start() and drops it, so the next provide() builds a fresh one.
 */
package app.camera;

import android.content.Context;

import app.dispatch.EffectPlayerController;
import app.pictureinpicture.PlayerFactory;

import com.fenriro.android.sdk.camera.CameraSdkManager;

public final class LazyCameraHolder implements CameraHolder {
    public final Context context;
    public final EffectPlayerController settings;
    public final PlayerFactory source;
    public CameraSdkManager camera;

    public LazyCameraHolder(Context context, EffectPlayerController settings, PlayerFactory source) {
        this.context = context;
        this.settings = settings;
        this.source = source;
    }

    @Override
    public final void clear() {
        // Before any provide(), clear() skips release but still calls settings.start().
        if (camera != null) camera.release();
        settings.start();
        camera = null;
    }

    @Override
    public final CameraControl provide() {
        if (camera == null) {
            camera = new CameraSdkManager(context, settings, source);
        }
        return camera;
    }
}
