/*
 * Runs an effect player on its own looper thread with its own EGL context and turns each processed
 * frame into an output image. onLooperReady creates the EGL objects and starts playback.
 * processFrame must run after that, on this thread: it draws the effect into an offscreen target,
 * optionally mirrors it to windowSurface, then converts it to packed YUV through YuvConverter or
 * to RGBA at output size and posts the result to handler2 for imageListener. Framebuffers and the
 * converter are kept between frames and rebuilt only when sizes change, and onLooperQuit frees
 * them and the EGL context.
 */
package app.offscreen.frames;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.Log;
import android.util.Size;

import app.thread.LooperThread;

import com.fenriro.sdk.Recycler;
import com.fenriro.sdk.effect_player.Effect;
import com.fenriro.sdk.effect_player.EffectPlayer;
import com.fenriro.sdk.effect_player.FrameProcessor;
import com.fenriro.sdk.effect_player.ProcessorConfiguration;
import com.fenriro.sdk.effect_player.ProcessorResult;
import com.fenriro.sdk.offscreen.BufferAllocator;
import com.fenriro.sdk.offscreen.ImageOrientation;
import com.fenriro.sdk.offscreen.ImageProcessedListener;
import com.fenriro.sdk.offscreen.OffscreenEffectPlayerConfig;
import com.fenriro.sdk.offscreen.OffscreenSimpleConfig;
import com.fenriro.sdk.utils.ContextProvider;

import frames.FrameRegistry;
import init.SdkInitializer;
import logging.LogFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Thread for the offscreen effect player.
 */
@Deprecated
public final class OffscreenEffectThread extends LooperThread {

    public final Context context;
    public EffectPlayer effectPlayer;
    public final FrameProcessor frameProcessor;
    public final OffscreenSimpleConfig config;
    /**
     * May be null, in which case output buffers come from ByteBuffer.allocateDirect.
     */
    public final BufferAllocator bufferAllocator;

    /**
     * Size handed to the player's surfaceCreated in onLooperReady.
     */
    public final int pictureWidth;
    public final int pictureHeight;
    public final int minDimension;
    public final int maxDimension;

    public com.fenriro.sdk.internal.gl.a_2 eglCore;
    public com.fenriro.sdk.internal.gl.h_2 windowSurface;
    public com.fenriro.sdk.internal.gl.e_2 glSurface;
    /**
     * Target that the effect renders into at render size, kept across frames.
     */
    public final RenderTargetHolder yuvTarget = new RenderTargetHolder();
    /**
     * Target for the rotated RGBA output at output size, created only on the RGBA path.
     */
    public final RenderTargetHolder rgbaTarget = new RenderTargetHolder();
    public com.fenriro.sdk.internal.gl.c_2 drawer;
    /**
     * Built lazily on the first YUV request and rebuilt when the output size changes.
     */
    public YuvConverter yuvConverter;

    /**
     * Column-major matrix that maps texture coordinate v to 1 - v and leaves u unchanged, so v = 0
     * becomes 1. It flips the picture vertically when it is drawn to windowSurface.
     */
    public final static float[] FLIP_Y_MATRIX = new float[]{
            1, 0, 0, 0,
            0, -1, 0, 0,
            0, 0, 1, 0,
            0, 1, 0, 1,
    };

    public Effect effect;

    public int currentFrameId = -1;
    public int frameIndex = 0;

    /**
     * Both this and handler2 must be non-null for processFrame to read back and deliver any
     * output.
     */
    public ImageProcessedListener imageListener;
    public Handler handler2;

    public int processedCount = 0;
    public int renderCount = 0;

    /**
     * Reuses a caller-supplied effect player and attaches a new frame processor built from config;
     * GL setup waits for onLooperReady.
     */
    public OffscreenEffectThread(final Context context, final EffectPlayer effectPlayer, final Size resolution, final OffscreenSimpleConfig config) {
        super("OffscreenEffectPlayerThread");

        this.context = context;
        this.effectPlayer = effectPlayer;

        // processFrame pops its results from this same processor, so it must be the one attached
        // to effectPlayer.
        ProcessorConfiguration processorConfiguration = com.fenriro.sdk.effect_player.e_2.a();
        processorConfiguration.setUseFutureFilter(config.getUseFutureFrameFilter());
        this.frameProcessor = Objects.requireNonNull(
            com.fenriro.sdk.effect_player.d_2.b(config.getRealtimeProcessorMode(), processorConfiguration));

        this.effectPlayer.setFrameProcessor(this.frameProcessor);

        this.config = config;
        this.bufferAllocator = config.getBufferAllocator();

        // Normalises to portrait: 1920x1080 and 1080x1920 both give pictureWidth 1080 and
        // pictureHeight 1920.
        int portraitWidth = Math.min(resolution.getWidth(), resolution.getHeight());
        int portraitHeight = Math.max(resolution.getWidth(), resolution.getHeight());

        this.pictureWidth = portraitWidth;
        this.pictureHeight = portraitHeight;
        this.minDimension = this.pictureWidth;
        this.maxDimension = this.pictureHeight;
    }

    /**
     * The player is told its surface is gone before it is recycled, and the GL targets and
     * converter objects are freed while the context is still current. Only then is the context
     * detached and eglCore.c() called.
     */
    @Override
    public final void onLooperQuit() {

        if (effectPlayer != null) {
            effectPlayer.surfaceDestroyed();
        }
        // The field takes whatever recycle returns, so later null checks see that value.
        effectPlayer = Recycler.recycle(effectPlayer);

        if (rgbaTarget.framebuffer != null) {
            rgbaTarget.framebuffer.a();
            rgbaTarget.framebuffer = null;
        }

        if (yuvTarget.framebuffer != null) {
            yuvTarget.framebuffer.a();
            yuvTarget.framebuffer = null;
        }

        // Frees the converter's objects directly rather than through YuvConverter.release, calling
        // a() on the packed target.
        if (yuvConverter != null) {
            yuvConverter.packedTarget.a();

            GLES20.glDeleteProgram(yuvConverter.program);
            GLES20.glDeleteBuffers(yuvConverter.vertexBuffers.length, yuvConverter.vertexBuffers, 0);
        }

        // Retract the eglSurface first.
        if (!EGL14.eglMakeCurrent(eglCore.a, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            throw new RuntimeException("eglMakeCurrent failed. Code " + EGL14.eglGetError());
        }
        eglCore.c();
    }

    @Override
    public final Handler createHandler() {
        return new RenderHandler(this);
    }

    /**
     * Runs on this thread once its looper exists. It builds eglCore and glSurface and calls
     * glSurface.a() before the player's surfaceCreated and playbackPlay, so those calls happen
     * with this thread's EGL objects in place. drawer, created last, is used by every
     * processFrame.
     */
    @Override
    public final void onLooperReady() {
        eglCore = new com.fenriro.sdk.internal.gl.a_2();
        glSurface = new com.fenriro.sdk.internal.gl.e_2(eglCore);
        glSurface.a();

        effectPlayer.surfaceCreated(pictureWidth, pictureHeight);
        effectPlayer.playbackPlay();

        drawer = new com.fenriro.sdk.internal.gl.c_2();
    }

    /**
     * Renders one popped processor result and delivers it. renderWidth and renderHeight size the
     * effect pass, while outputWidth and outputHeight size the delivered image. Throws
     * RuntimeException when the result has no frame data or drawing it returns a negative status,
     * and leaves framebuffer 0 bound on normal return.
     */
    public final void processFrame(final int renderWidth,
                                   final int renderHeight,
                                   final int outputWidth,
                                   final int outputHeight,
                                   final FrameFormat format,
                                   final long timestampUs,
                                   final ImageOrientation orientation) {
        glSurface.a();

        // The target is kept only while its d and e equal the render size. Otherwise a() is called
        // on it and f_2.b makes a new one, and a missing target is created the same way.
        if (yuvTarget.framebuffer != null) {
            if (yuvTarget.framebuffer.d != renderWidth || yuvTarget.framebuffer.e != renderHeight) {
                yuvTarget.framebuffer.a();
                yuvTarget.framebuffer = com.fenriro.sdk.internal.gl.f_2.b(renderWidth, renderHeight);
            }
        } else {
            yuvTarget.framebuffer = com.fenriro.sdk.internal.gl.f_2.b(renderWidth, renderHeight);
        }

        // Bind to the framebuffer created above so the effect renders offscreen
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, yuvTarget.framebuffer.c);
        GLES20.glViewport(0, 0, renderWidth, renderHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Render effect into framebuffer
        final ProcessorResult frame = frameProcessor.pop();
        // Null frame data aborts the frame before anything is drawn or delivered.
        if (frame.getFrameData() == null) {
            throw new RuntimeException("Frame processing error: frame processor error");
        }

        // Draws into the framebuffer bound above; a negative status counts as failure.
        long status = effectPlayer.drawWithExternalFrameData(frame.getFrameData());
        if (status < 0) {
            throw new RuntimeException("Frame processing error: couldn't draw processed frame data");
        }

        // Debug dump of the raw effect output, only on frames that config selects by frameIndex.
        if (config.isSaveFrame(frameIndex)) {
            // Four bytes per pixel, so 720x1280 needs 3,686,400 bytes in each of the two buffers.
            int rgbaSize = renderWidth * renderHeight * 4;
            ByteBuffer storeBuffer = ByteBuffer.allocateDirect(rgbaSize);
            ByteBuffer flipBuffer = ByteBuffer.allocateDirect(rgbaSize);

            GLES20.glReadPixels(0, 0, renderWidth, renderHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, storeBuffer);
            // Viewing both buffers as ints moves one whole RGBA pixel per get and put.
            IntBuffer pixels = storeBuffer.order(ByteOrder.nativeOrder()).asIntBuffer();
            IntBuffer flipPixels = flipBuffer.order(ByteOrder.nativeOrder()).asIntBuffer();
            // Copy rows bottom-up to flip the image vertically
            for (int i = renderHeight - 1; i >= 0; --i) {
                pixels.position(i * renderWidth);
                for  (int j = 0; j < renderWidth; ++j) {
                    flipPixels.put(pixels.get());
                }
            }
            // The puts advanced only the IntBuffer view, not the byte buffer, and rewind makes
            // sure the dump reads from position 0.
            flipBuffer.rewind();
            FrameDumper.saveFrameAsJpeg(
                context,
                FrameFormat.RGBA,
                flipBuffer,
                renderWidth,
                renderHeight,
                renderWidth,
                "player.jpg",
                frameIndex,
                orientation
            );
        }

        final int renderTexture = yuvTarget.framebuffer.a;

        if (windowSurface != null) {
            windowSurface.a();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // A square viewport on the larger side, so 720x1280 draws into 1280x1280.
            final int viewportSize = Math.max(renderWidth, renderHeight);
            GLES20.glViewport(0, 0, viewportSize, viewportSize);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            drawer.a(renderTexture, FLIP_Y_MATRIX);

            // The two lowest bits of the presentation time carry the rotation index
            final long presentTime = (timestampUs & ~0x3L) | orientation.getRotationIndex();
            EGLExt.eglPresentationTimeANDROID(windowSurface.a.a, windowSurface.b, presentTime);
            // A failed swap is only logged, and frame delivery below still runs.
            if (!EGL14.eglSwapBuffers(windowSurface.a.a, windowSurface.b)) {
                Log.d("fenriro_sdk", LogFormat.format("WARNING: swapBuffers() failed"));
            }
        }

        if (handler2 != null && imageListener != null) {
            // Formats whose packed flag is false go through the GPU YUV converter, while packed
            // ones are delivered as RGBA.
            if (!format.packed) {
                // Two bytes per output pixel. 640x480 gives 614,400 bytes, which matches the
                // 160x960 RGBA readback of the packed target when the width is a multiple of 8.
                int yuvSize = outputWidth * 2 * outputHeight;
                ByteBuffer yuvBuffer = bufferAllocator != null
                    ? bufferAllocator.allocateBuffer(yuvSize)
                    : ByteBuffer.allocateDirect(yuvSize);

                // The old converter's program, buffers and packed target are freed before
                // replacement, so a size change leaves none of them behind.
                if (yuvConverter == null) {
                    yuvConverter = new YuvConverter(outputWidth, outputHeight);
                } else if (yuvConverter.inputSize.getWidth() != outputWidth || yuvConverter.inputSize.getHeight() != outputHeight) {
                    yuvConverter.packedTarget.a();
                    GLES20.glDeleteProgram(yuvConverter.program);
                    GLES20.glDeleteBuffers(yuvConverter.vertexBuffers.length, yuvConverter.vertexBuffers, 0);
                    yuvConverter = new YuvConverter(outputWidth, outputHeight);
                }

                // The chosen transform supplies both the texture matrix for uTexMatrix and the
                // sourceKind that sets the sampling step.
                final TextureTransform transform = orientation.a[orientation.c];

                final float[] coeffs;
                // Ordinals 1 to 4 pick BT601, LIMITED_A, BT709 and ALT, and any other ordinal
                // leaves coeffs null.
                switch (format.ordinal()) {
                    case 1:
                        coeffs = YuvConverter.RGB_TO_YUV_BT601;
                        break;
                    case 2:
                        coeffs = YuvConverter.RGB_TO_YUV_LIMITED_A;
                        break;
                    case 3:
                        coeffs = YuvConverter.RGB_TO_YUV_BT709;
                        break;
                    case 4:
                        coeffs = YuvConverter.RGB_TO_YUV_ALT;
                        break;
                    default:
                        coeffs = null;
                        break;
                }

                GLES20.glUseProgram(yuvConverter.program);
                // With blending off, each pass writes its computed bytes directly rather than
                // mixing them with what the target already holds.
                GLES20.glDisable(GLES20.GL_BLEND);
                final int[] vertexBuffers = yuvConverter.vertexBuffers;
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffers[0]);
                // Strides of 12 and 8 bytes match the three and two floats per vertex in the two
                // buffers.
                GLES20.glVertexAttribPointer(yuvConverter.positionAttrib, 3, GLES20.GL_FLOAT, false, 12, 0);
                GLES20.glEnableVertexAttribArray(yuvConverter.positionAttrib);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffers[1]);
                GLES20.glVertexAttribPointer(yuvConverter.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 8, 0);
                GLES20.glEnableVertexAttribArray(yuvConverter.texCoordAttrib);
                GLES20.glUniformMatrix4fv(yuvConverter.texMatrixUniform, 1, false, transform.vertexMatrix, 0);
                com.fenriro.sdk.internal.gl.d_2.d(yuvConverter.baseMapUniform, renderTexture, false);
                // All three plane passes below render into the converter's packed target.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, yuvConverter.packedTarget.c);

                // Step between neighbouring source pixels, depending on the texture rotation
                final Size inputSize = yuvConverter.inputSize;
                float xUnitX;
                float xUnitY;
                // sourceKind 0 and 1 step along x, and 2 and 3 step along y, with the sign giving
                // the direction; for a 640-wide input the step is 1/640. Any other value gives a
                // zero step, so all four channels sample the same texel.
                switch (transform.sourceKind) {
                    case 0:
                        xUnitX = 1.0f / inputSize.getWidth();
                        xUnitY = 0.0f;
                        break;
                    case 1:
                        xUnitX = -1.0f / inputSize.getWidth();
                        xUnitY = 0.0f;
                        break;
                    case 2:
                        xUnitX = 0.0f;
                        xUnitY = 1.0f / inputSize.getWidth();
                        break;
                    case 3:
                        xUnitX = 0.0f;
                        xUnitY = -1.0f / inputSize.getWidth();
                        break;
                    default:
                        xUnitX = 0.0f;
                        xUnitY = 0.0f;
                        break;
                }

                // Y plane
                GLES20.glUniform4fv(yuvConverter.coeffsUniform, 1, coeffs, 0);
                GLES20.glUniform2f(yuvConverter.xUnitUniform, xUnitX, xUnitY);
                final Size planeSize = yuvConverter.packedPlaneSize;
                GLES20.glViewport(0, 0, planeSize.getWidth(), planeSize.getHeight());
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, yuvConverter.vertexCount);

                // Chroma planes sample every second pixel
                final float chromaUnitX = xUnitX * 2.0f;
                final float chromaUnitY = xUnitY * 2.0f;
                GLES20.glUniform4fv(yuvConverter.coeffsUniform, 1, coeffs, 4);
                GLES20.glUniform2f(yuvConverter.xUnitUniform, chromaUnitX, chromaUnitY);
                final Size chromaSize = yuvConverter.chromaSize;
                // In the U pass, coefficients come from offset 4, drawn at width/8 by height/2
                // directly above the Y plane; 640x480 puts it at y 480 with size 80x240.
                GLES20.glViewport(0, planeSize.getHeight(), chromaSize.getWidth(), chromaSize.getHeight());
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, yuvConverter.vertexCount);

                GLES20.glUniform4fv(yuvConverter.coeffsUniform, 1, coeffs, 8);
                GLES20.glUniform2f(yuvConverter.xUnitUniform, chromaUnitX, chromaUnitY);
                // In the V pass, coefficients come from offset 8, stacked above U; for 640x480 it
                // starts at y 720.
                GLES20.glViewport(0, chromaSize.getHeight() + planeSize.getHeight(), chromaSize.getWidth(), chromaSize.getHeight());
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, yuvConverter.vertexCount);

                final Size packedSize = yuvConverter.packedSize;
                // Reads the whole packed target into yuvBuffer, Y rows first, then U, then V.
                GLES20.glReadPixels(0, 0, packedSize.getWidth(), packedSize.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, yuvBuffer);

                // Restores the default bindings so later drawer calls and the next frame do not
                // inherit the converter's state.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glDisableVertexAttribArray(yuvConverter.texCoordAttrib);
                GLES20.glDisableVertexAttribArray(yuvConverter.positionAttrib);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                GLES20.glUseProgram(0);

                // Errors from the passes above are only logged, and the buffer is still delivered.
                final int glErrorCode = GLES20.glGetError();
                if (glErrorCode != GLES20.GL_NO_ERROR) {
                    Log.w("YUVConverter.convert", "OpenGL error code: " + glErrorCode);
                }

                final boolean saveFrames = config.isSaveFrame(frameIndex);
                if (saveFrames) {
                    FrameDumper.saveFrameAsJpeg(
                        context,
                        format,
                        yuvBuffer,
                        outputWidth,
                        outputHeight,
                        outputWidth,
                        "result.jpg",
                        frameIndex,
                        orientation
                    );
                }

                // The listener runs later on handler2's thread with yuvBuffer as read back.
                handler2.post(new ImageProcessedNotifier(imageListener, outputWidth, outputHeight, format, timestampUs, orientation, yuvBuffer));
            } else {
                // The RGBA path uses four bytes per output pixel, so 720x1280 needs 3,686,400
                // bytes.
                int rgbaSize = outputWidth * 4 * outputHeight;
                ByteBuffer rgbaBuffer = bufferAllocator != null
                    ? bufferAllocator.allocateBuffer(rgbaSize)
                    : ByteBuffer.allocateDirect(rgbaSize);

                // Same keep-or-rebuild rule as yuvTarget, checked against the output size.
                if (rgbaTarget.framebuffer != null) {
                    if (rgbaTarget.framebuffer.d != outputWidth || rgbaTarget.framebuffer.e != outputHeight) {
                        rgbaTarget.framebuffer.a();
                        rgbaTarget.framebuffer = com.fenriro.sdk.internal.gl.f_2.b(outputWidth, outputHeight);
                    }
                } else {
                    rgbaTarget.framebuffer = com.fenriro.sdk.internal.gl.f_2.b(outputWidth, outputHeight);
                }

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, rgbaTarget.framebuffer.c);
                GLES20.glViewport(0, 0, outputWidth, outputHeight);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                final TextureTransform transform = orientation.a[orientation.c];
                // Draws the render texture through the orientation's matrix into the output-sized
                // target, so rotation happens on the GPU before readback.
                drawer.a(renderTexture, transform.vertexMatrix);

                final boolean saveFrames = config.isSaveFrame(frameIndex);
                if (saveFrames) {
                    FrameDumper.saveFrameAsJpeg(
                        context,
                        format,
                        rgbaBuffer,
                        outputWidth,
                        outputHeight,
                        outputWidth,
                        "result.jpg",
                        frameIndex,
                        orientation
                    );
                }

                GLES20.glReadPixels(0, 0, outputWidth, outputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaBuffer);
                // Resets the position to 0 before the buffer is handed off.
                rgbaBuffer.rewind();

                // Posts through ImageProcessedNotifier2, the RGBA counterpart of the notifier used
                // on the YUV path.
                handler2.post(new ImageProcessedNotifier2(imageListener, outputWidth, outputHeight, format, timestampUs, orientation, rgbaBuffer));
            }
        }

        // Leaves the default framebuffer bound whichever branches ran.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Builds its own effect player from config instead of taking one. pictureWidth and
     * pictureHeight come from the config's vertical picture size, and the min and max dimensions
     * come from the config directly.
     */
    public OffscreenEffectThread(final Context context, final OffscreenEffectPlayerConfig config, final String licenseToken) {
        super("OffscreenEffectPlayerThread");

        this.context = context;
        this.config = config.getSimpleConfig();
        this.bufferAllocator = config.getSimpleConfig().getBufferAllocator();

        this.pictureWidth = config.getVerticalPictureWidth();
        this.pictureHeight = config.getVerticalPictureHeight();
        this.minDimension = config.getMinDimension();
        this.maxDimension = config.getMaxDimension();

        final String[] recognizers = new String[0];
        // Process-wide setup runs only while FrameRegistry.pendingNames is null, and this branch
        // sets it, so a later thread built this way skips it. The recognizer is started with an
        // empty name list and the trimmed token.
        if (FrameRegistry.pendingNames == null) {
            FrameRegistry.pendingNames = new ArrayList<>(Arrays.asList(recognizers));
            new SdkInitializer().initialize(context);
            ContextProvider.setContext(context);
            com.fenriro.sdk.recognizer.b_2.n(FrameRegistry.pendingNames, licenseToken.trim());
        }

        // A null player fails construction with NullPointerException.
        this.effectPlayer = Objects.requireNonNull(
            com.fenriro.sdk.effect_player.b_2.a(config.getEffectPlayerConfig()));

        ProcessorConfiguration processorConfiguration = com.fenriro.sdk.effect_player.e_2.a();
        processorConfiguration.setUseFutureFilter(config.getUseFutureFrameFilter());
        this.frameProcessor = Objects.requireNonNull(
            com.fenriro.sdk.effect_player.d_2.b(config.getRealtimeProcessorMode(), processorConfiguration));

        this.effectPlayer.setFrameProcessor(this.frameProcessor);
    }
}
