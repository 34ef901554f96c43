package app.camera;

import android.opengl.GLES20;
import android.os.Message;

import app.gl2.FrameBuffer;
import worker.WeakHandler;

import java.nio.ByteBuffer;

/**
 * Turns captured frames into photos on the photo thread. Message 1 carries a frame buffer: its
 * texture is drawn upright into the thread's surface and read back as RGBA, the pixels go to the
 * recording handler with their width and height (message 5), and the buffer goes back to the
 * render thread, which frees it. Message 0 quits the thread.
 */
public final class PhotoHandler extends WeakHandler<PhotoThread> {
    public PhotoHandler(PhotoThread thread) {
        super(thread);
    }

    @Override
    public void handleMessage(Message inputMessage) {
        final PhotoThread thread = getOwner();
        if (thread == null) {
            return;
        }
        switch (inputMessage.what) {
            case 0:
                thread.quitLooper();
                break;
            case 1: {
                FrameBuffer frame = (FrameBuffer) inputMessage.obj;
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glViewport(0, 0, frame.width, frame.height);
                thread.pipeline.draw(frame.textureId, false, thread.displayMatrix, thread.textureMatrix);
                ByteBuffer pixels = ByteBuffer.allocateDirect(frame.width * frame.height * 4);
                GLES20.glReadPixels(0, 0, frame.width, frame.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                thread.appCallback.setRenderTarget(frame);
                thread.callback.sendMessage(thread.callback.obtainMessage(5, frame.width, frame.height, pixels));
                break;
            }
            default:
                throw new RuntimeException("unknown message " + inputMessage.what);
        }
    }

    /**
     * Quits the photo thread once the frames sent before are done.
     */
    public void release() {
        sendMessage(obtainMessage(0));
    }
}
