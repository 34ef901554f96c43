/*
 * Worker thread with its own EGL context, shared with the given one, made current on a 720x1280
 * offscreen surface and paired with a TextureDrawer. The context is built in onLooperStart on the
 * looper thread and released in onLooperExit. Messages go to a PhotoHandler.
 */
package app.camera;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.Matrix;
import android.os.Handler;

import app.gl2.EglCore;
import app.gl2.GlUtils;
import app.pool.TextureDrawer;
import worker.WorkerThread;

public final class PhotoThread extends WorkerThread {
    public final CameraEngine appCallback;
    public final RecordingMessageHandler callback;
    public final float[] textureMatrix;
    public final EglCore sharedContext;
    public final String label;
    public TextureDrawer pipeline;
    public final float[] displayMatrix;
    public EglCore renderContext;

    public PhotoThread(EglCore context, CameraEngine appCallback, RecordingMessageHandler callback, String label) {
        super("PhotoThread");
        sharedContext = context;
        this.appCallback = appCallback;
        this.callback = callback;
        this.label = label;

        textureMatrix = new float[16];
        displayMatrix = new float[16];
        // displayMatrix stays identity.
        Matrix.setIdentityM(displayMatrix, 0);

        // textureMatrix = T(0.5,0.5) · R(0°) · S(1,-1,1) · T(-0.5,-0.5). The rotation by 0 is
        // identity, so the result flips v about 0.5: v 0.2 goes to -0.3, then to 0.3, then to 0.8.
        float[] mat1 = new float[16];
        float[] mat2 = new float[16];
        float[] mat3 = new float[16];
        float[] mat4 = new float[16];
        float[] mat5 = new float[16];
        float[] sx = new float[16];
        Matrix.setIdentityM(sx, 0);
        Matrix.scaleM(sx, 0, 1.0f, -1.0f, 1.0f);
        Matrix.setIdentityM(mat1, 0);
        Matrix.setIdentityM(mat2, 0);
        Matrix.setIdentityM(mat3, 0);
        Matrix.translateM(mat1, 0, 0.5f, 0.5f, 0.0f);
        Matrix.translateM(mat2, 0, -0.5f, -0.5f, 0.0f);
        Matrix.setRotateM(mat3, 0, 0.0f, 0.0f, 0.0f, 1.0f);
        Matrix.multiplyMM(mat4, 0, mat1, 0, mat3, 0);
        Matrix.multiplyMM(mat5, 0, mat4, 0, sx, 0);
        Matrix.multiplyMM(textureMatrix, 0, mat5, 0, mat2, 0);
    }

    @Override
    public final void onLooperExit() {
        // null when the looper exits before onLooperStart assigned a context.
        if (renderContext != null) {
            renderContext.release();
        }
    }

    @Override
    public final void onLooperStart() {
        //init gl
        renderContext = new EglCore(sharedContext.eglContext, 2);
        if (EGL14.EGL_NO_SURFACE != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        // An offscreen surface lets the context be made current without a window; its size is
        // fixed at 720x1280.
        final EGLSurface surface = renderContext.createOffscreenSurface(720, 1280);
        renderContext.makeCurrent(surface);
        // Created only after makeCurrent, so the drawer is built while this thread's context is
        // current.
        pipeline = new TextureDrawer(false);
        GlUtils.trace("Context Create and Photo Thread Init");
    }

    @Override
    public final Handler createHandler() {
        return new PhotoHandler(this);
    }
}
