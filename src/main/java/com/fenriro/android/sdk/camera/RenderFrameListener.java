package com.fenriro.android.sdk.camera;

import android.graphics.SurfaceTexture;

/*
 * Frame listener that only reads the render thread state.
 */
public final class RenderFrameListener implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Runs for each new frame and only reads RenderThread.STATE_NONE into a local.
     */
    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        int state = RenderThread.STATE_NONE;
    }
}
