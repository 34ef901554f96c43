package app.texture;

import android.graphics.SurfaceTexture;

/**
 * Keeps the owner's texture and transform matrix in step with each frame the producer delivers.
 */
public final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    public final VideoTextureSource.GlDrawBundle owner;

    public FrameAvailableListener(VideoTextureSource.GlDrawBundle owner) {
        this.owner = owner;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        VideoTextureSource.GlDrawBundle bundle = owner;
        // the first available frame sets up the drawing frame
        if (!bundle.initialized) {
            // The flag is set before createFrame, so only the first callback builds the frame
            // here.
            bundle.initialized = true;
            bundle.createFrame();
        }
        SurfaceTexture texture = bundle.surfaceTexture;
        texture.updateTexImage();
        // The matrix belongs to the image latched by updateTexImage, so it must be read after that
        // call.
        texture.getTransformMatrix(bundle.transformMatrix);
    }
}
