/*
 * Runs on each new SurfaceTexture frame. It latches the frame into the GL texture and copies the
 * texture's transform matrix into the bundle.
 */
package app.texture;

import android.graphics.SurfaceTexture;

public final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    public final ExoPlayerPipSource.GlDrawBundle owner;

    public FrameAvailableListener(ExoPlayerPipSource.GlDrawBundle owner) {
        this.owner = owner;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        ExoPlayerPipSource.GlDrawBundle bundle = owner;
        // the first available frame sets up the drawing frame
        if (!bundle.getInitialized()) {
            bundle.setInitialized(true);
            bundle.createFrame();
        }
        SurfaceTexture texture = bundle.getSurfaceTexture();
        // updateTexImage must run on the thread holding the texture's GL context. The matrix is
        // read after it so the matrix matches the frame just latched.
        texture.updateTexImage();
        texture.getTransformMatrix(bundle.getTransformMatrix());
    }
}
