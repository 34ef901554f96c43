package app.camera;

import android.content.Context;

import app.dispatch.EffectPlayerController;
import app.pictureinpicture.PlayerFactory;

/**
 * Builds the camera control on the first provide() and returns the same instance until clear().
 */
public final class LazyCameraHolder implements CameraHolder {
    public final Context context;
    public final EffectPlayerController settings;
    public final PlayerFactory source;
    public com.fenriro.android.sdk.camera.a_2 camera;

    public LazyCameraHolder(Context context, EffectPlayerController settings, PlayerFactory source) {
        this.context = context;
        this.settings = settings;
        this.source = source;
    }

    @Override
    public final void clear() {
        // clear() drops the instance so the next provide() builds a new one. settings.start() runs
        // whether or not a camera existed.
        if (camera != null) camera.H();
        settings.start();
        camera = null;
    }

    @Override
    public final CameraControl provide() {
        if (camera == null) {
            camera = new com.fenriro.android.sdk.camera.a_2(context, settings, source);
        }
        return camera;
    }
}
