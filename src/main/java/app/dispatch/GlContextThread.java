/*
 * Runs a worker thread that owns an OpenGL ES 2 context bound to a small offscreen surface. When
 * the looper starts, the thread creates the context, makes it current and records the GL_RENDERER
 * string. When the looper exits, it unbinds the context and releases the surface and then the
 * context. A message sent to its handler makes the thread quit its looper.
 */
package app.dispatch;

import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;

import app.gl2.EglCore;
import app.gl2.GlUtils;
import app.gl2.OffscreenSurface;
import app.gl2.RenderTarget;

import worker.WeakHandler;
import worker.WorkerThread;

public final class GlContextThread extends WorkerThread {

    /**
     * Holds an empty string until onLooperStart has run on the worker thread.
     */
    public String glRenderer = "";

    public EglCore eglCore;

    public OffscreenSurface offscreenSurface;

    public GlContextThread() {
        super("GLDetectThread");
    }

    @Override
    public final void onLooperStart() {
        eglCore = new EglCore(null, 2);
        // An offscreen 128 by 128 surface lets the context be made current without any window.
        offscreenSurface = new OffscreenSurface(eglCore, 128, 128);
        offscreenSurface.makeCurrent();
        // glGetString needs a current context, so this call must come after makeCurrent.
        glRenderer = GLES20.glGetString(GLES20.GL_RENDERER);
        GlUtils.trace("Create GL Context Thread = " + getName());
    }

    @Override
    public final void onLooperExit() {
        // Local copies keep the values for the release calls below, because the fields are nulled
        // at the end.
        EglCore  eglCore = this.eglCore;
        RenderTarget offscreenSurface = this.offscreenSurface;
        if (eglCore != null) {
            // The context is unbound first, so neither the surface nor the context is current when
            // it is released.
            eglCore.makeNothingCurrent();
        }

        if (offscreenSurface != null) {
            offscreenSurface.release();
        }

        // The context is released last because the offscreen surface was created from it.
        if (eglCore != null) {
            eglCore.release();
        }

        this.eglCore = null;
        this.offscreenSurface = null;
     
    }

    @Override
    public final Handler createHandler() {
        // The handler keeps a link to this thread through WeakHandler; handleMessage checks the
        // owner for null before using it.
        return (Handler) new MessageHandler(this);
    }

    public static final class MessageHandler extends WeakHandler<GlContextThread> {

        public MessageHandler(GlContextThread owner) {
            super(owner);
        }

        @Override
        public final void handleMessage(final Message msg) {
            // Neither the message's what nor its contents are read, so any message asks the owning
            // thread to quit its looper.
            GlContextThread owner = (GlContextThread) getOwner();
            if (owner != null) {
                owner.quitLooper();
            }
        }
    }
}
