/*
 * Runs a GL render loop on its own looper thread, sharing one EGL context with a
 * CameraWorkerThread that it starts and later joins. onLooperStart makes a 1x1 offscreen surface
 * current and then builds three frame buffers and the FrameRenderer pipeline. The pipeline has two
 * sources: a static image over the input buffer's texture, and a player from the filter factory.
 * renderFrame draws the output buffer into the recording session's encoder surface, but only when
 * the encoder clock allows it. It also drives recordState from RECORDING to FINISHING.
 * finishRecording uses that state to decide whether to finalize the WAV file and stop the muxer.
 * quitLooper waits for the worker handler to process its shutdown messages and only then frees
 * buffers.
 */
package com.fenriro.android.sdk.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLES31Ext;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import app.camera.AdjustMode;
import app.camera.CameraEngine;
import app.camera.CameraHandler;
import app.camera.CameraMessageHandler;
import app.camera.CameraTask;
import app.camera.CaptureListener;
import app.camera.EncoderListener;
import app.camera.FrameRenderer;
import app.camera.PhotoHandler;
import app.camera.RecordSession;
import app.camera.RecordStartHandler;
import app.camera.RecordStartThread;
import app.camera.RecordingMessageHandler;
import app.camera.StaticImageSource;
import app.camera.WavWriter;

import app.dispatch.EffectPlayer2;
import app.dispatch.PerformanceLevel;

import app.pictureinpicture.Player;
import app.pictureinpicture.PlayerFactory;

import app.pool.FrameGeometry;
import app.pool.RendererSet;
import app.pool.TextureDrawer;
import app.pool.TextureProgram;

import app.gl2.EglCore;
import app.gl2.FrameBuffer;
import app.gl2.GlUtils;
import app.gl2.RenderTarget;
import app.gl2.SizeInfo;
import app.gl2.SurfaceOutput;

import app.media3.MuxerWrapper;
import app.media3.PacketSink;

import app.encoder.sync.EncoderSync;

import app.core.ext.Logger;

import logging.LoggerHolder;

import worker.WorkerThread;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;


class RenderThread extends WorkerThread {
    public static final int STATE_NONE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_FINISHING = 3;
    public final Context context;
    public final EffectPlayer2 captureSource;
    public final AdjustMode settings;
    public final RecordStartHandler workHandler;

    public final CaptureListener renderConfig;
    public final CameraMessageHandler eventHandler;
    public final PerformanceLevel videoParams;
    public final Size surfaceSize;
    public EglCore eglCore;

    public final PlayerFactory filterFactory;
    public final RecordingMessageHandler frameHolder;
    public SurfaceOutput tumSurface;
    public SurfaceOutput previewSurface;

    public final Surface surface;

    public final FrameRenderer pipeline;
    public int textureId;
    public SurfaceTexture surfaceTexture;
    public CameraHandler renderHandler;

    public boolean enabled = true;
    public FrameGeometry frameGeometry;
    public TextureDrawer textureDrawer;

    public CameraWorkerThread workerThread;

    /**
     * Starts at STATE_PREPARING. renderFrame moves STATE_RECORDING to STATE_FINISHING after the
     * first drawn frame. finishRecording acts on the current value and then always resets it to
     * STATE_PREPARING.
     */
    public int recordState = STATE_PREPARING;

    public long startTime;
    public RecordSession session;

    /**
     * Volatile so that a write on one thread is visible to reads on any other.
     */
    volatile public boolean stopped = false;

    public FrameBuffer inputBuffer;
    public FrameBuffer outputBuffer;
    public FrameBuffer tempBuffer;
    public boolean captureRequested;
    public PhotoHandler recorder;
    public Player lutProcessor;
    public final SizeInfo sizeInfo = new SizeInfo();
    public FrameBuffer captureBuffer;

    public double playbackSpeed = 1.0;
    public int skippedFrames;
    public String name;
    public boolean needsRedraw;
    public String lutPath;
    public int pendingCount;

    /**
     * Builds only plain objects and handlers here; anything that needs a GL context is created
     * later, in onLooperStart, on this thread.
     */
    public RenderThread(Context context, Surface surface, EffectPlayer2 captureSource,
                        CaptureListener renderConfig, EncoderListener listener,
                        Size surfaceSize, PerformanceLevel videoParams, AdjustMode settings,
                        PlayerFactory filterFactory) {
        super("RenderThread");
        this.context = context;
        this.captureSource = captureSource;
        this.surfaceSize = surfaceSize;
        this.videoParams = videoParams;
        this.frameHolder = new RecordingMessageHandler(listener);
        this.settings = settings;
        this.surface = surface;
        this.renderConfig = renderConfig;
        this.eventHandler = new CameraMessageHandler(renderConfig);

        // Messages for this handler are processed on the RecordStartThread's looper, not on the
        // render thread.
        this.workHandler = (RecordStartHandler) new RecordStartThread().getHandler();
        this.filterFactory = filterFactory;
        this.pipeline = new FrameRenderer(surfaceSize);
    }

    @Override
    public final Handler createHandler() {
        // onLooperStart passes this handler, cast to CameraEngine, to the worker thread, so the
        // object returned here must also be a CameraEngine.
        return new RenderHandler(this);
    }

    @Override
    public final void quitLooper() {
        // Blocks the caller until the worker handler reaches the countdown task. Because a handler
        // runs messages in order, message 2 has been processed by then.
        CountDownLatch cl = new CountDownLatch(1);
        Log.d("RenderThread", "Shutdown");
        Logger reporter = LoggerHolder.logger;
        if (reporter != null) {
            reporter.log("RenderThread", "Shutdown");
        }
        CameraHandler handler = this.renderHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(2));
            // What 0 carries a task that only counts the latch down. It marks the point where the
            // worker has drained everything queued before it.
            handler.sendMessage(handler.obtainMessage(0, (CameraTask) cl::countDown));
        }
        try {
            cl.await();
        } catch (InterruptedException e) {
            Log.w("RenderThread", "Cannot shutdown render", e);
            Logger errorReporter = LoggerHolder.logger;
            if (errorReporter != null) {
                errorReporter.log("RenderThread", "Cannot shutdown render");
            }
        }

        // Tells the record-start handler to stop once the render worker has finished.
        this.workHandler.sendMessage(this.workHandler.obtainMessage(0));
        Handler handler2 = (RenderHandler) this.handler;

        if (handler2 != null) {
            // A null token removes every pending message and callback, so no queued render work
            // runs after the buffers below are freed.
            handler2.removeCallbacksAndMessages(null);
        }

        PhotoHandler recorder = this.recorder;

        if (recorder != null) {
            recorder.release();
        }
        this.recorder = null;

        if (this.captureBuffer != null) {
            this.captureBuffer.release();
        }
        this.captureBuffer = null;
        // The three frame buffers are created in onLooperStart and are released here without a
        // null check.
        this.inputBuffer.release();
        this.outputBuffer.release();
        this.tempBuffer.release();

        super.quitLooper();
    }

    @Override
    public final void onLooperStart() {
        // Raises this thread to display priority so frame rendering is scheduled ahead of normal
        // work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        this.eglCore = new EglCore(null, 3);
        EGLSurface noSurface = EGL14.EGL_NO_SURFACE;
        // A 1x1 offscreen surface is made current first because the frame buffers, textures and
        // programs below can only be created with a current context.
        this.eglCore.makeCurrent(this.eglCore.createOffscreenSurface(1, 1));
        // The worker gets the same EglCore, so the worker must be joined before the context is
        // released in onLooperExit.
        this.workerThread = new CameraWorkerThread(this.eglCore, this.eventHandler,
                (CameraEngine) this.handler, this.context, this.captureSource,
                this.surfaceSize, this.videoParams, this.settings);

        this.outputBuffer = FrameBuffer.create(this.surfaceSize);
        this.tempBuffer = FrameBuffer.create(this.surfaceSize);
        this.inputBuffer = FrameBuffer.create(this.surfaceSize);

        this.textureDrawer = new TextureDrawer(false);
        this.frameGeometry = new FrameGeometry();
        this.renderHandler = (CameraHandler) this.workerThread.getHandler();
        // The static source samples inputBuffer's texture, so whatever is written into inputBuffer
        // becomes the first source's image.
        StaticImageSource value = new StaticImageSource(this.inputBuffer.textureId, this.surfaceSize);
        this.lutProcessor = this.filterFactory.createPlayer(this.context, this.eglCore);

        // The sources are added in this order: the static image first, then the LUT player.
        Player[] players = new Player[]{value, this.lutProcessor};
        ArrayList<FrameRenderer.SourceState> sources = pipeline.sources;
        sources.clear();
        for (Player player : players) {
            sources.add(new FrameRenderer.SourceState(player));
        }
        RendererSet renderers = pipeline.renderers;
        renderers.texture = new TextureDrawer(false);
        renderers.externalTexture = new TextureDrawer(true);
        renderers.textureArray = new TextureProgram(false);
        renderers.externalTextureArray = new TextureProgram(true);

        Iterator<FrameRenderer.SourceState> iterator = this.pipeline.sources.iterator();

        while (iterator.hasNext()) {
            // Each source is prepared once here. renderFrame opens them later, on the first frame
            // it draws.
            iterator.next().source.prepare();
        }
    }

    @Override
    public final void onLooperExit() {
        try {
            // Waits for the worker thread before tearing down GL, since the worker uses the shared
            // context. An interrupt is rethrown as an unchecked exception.
            this.workerThread.join();
        } catch (InterruptedException e) {
            throw new RuntimeException("join was interrupted", e);
        }

        try {
            // releaseGL runs before eglCore.release because it deletes textures and releases the
            // current context. Any failure in either step is only logged.
            releaseGL();
            this.eglCore.release();
        } catch (Exception e) {
            Log.w("RenderThread", "Cannot release GL", e);
            Logger reporter = LoggerHolder.logger;
            if (reporter != null) {
                reporter.log("RenderThread", "Cannot release GL");
            }
        }
    }

    /**
     * Does nothing after releaseGL has cleared outputBuffer.
     */
    public final void sendOutputBitmap() {
        FrameBuffer outputBuffer = this.outputBuffer;
        if (outputBuffer != null) {
            int width = outputBuffer.width;
            int height = outputBuffer.height;
            GLES20.glBindFramebuffer(36160, outputBuffer.framebufferId);
            // The buffer holds 4 bytes per pixel for RGBA. For a 1080x1920 buffer that is 1080 ×
            // 1920 × 4 = 8,294,400 bytes.
            ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            Handler handler = this.eventHandler;
            Message message = new Message();
            message.obj = bitmap;
            message.what = 8;
            // The bitmap is posted to the event handler with what = 8. Ownership passes to
            // whatever handles that message.
            handler.sendMessage(message);
            // Rebinds framebuffer 0 so later draws do not land in outputBuffer.
            GLES20.glBindFramebuffer(36160, 0);
        }
    }

    public final void renderFrame(RecordSession session, long timestamp) {
        // Skips the frame unless every pipeline source reports that it is playing.
        if (!pipeline.sources.stream().allMatch(source -> source.source.isPlaying())) {
            return;
        }

        try {
            session.recorder.notifyAvailable();
        } catch (IllegalStateException e) {
            Handler handler = eventHandler;
            if (handler != null) {
                // A failed notifyAvailable is reported with what = 12 and the exception, and then
                // the recording is finished.
                handler.sendMessage(handler.obtainMessage(12, e));
            }

            finishRecording();
            return;
        }

        RecordSession recordSession = session;

        boolean ok = false;

        // A session marked cancelled by finishRecording draws nothing further.
        if (!recordSession.cancelled) {
            ok = true;
            long startTimeNanos = 0;
            MuxerWrapper recorder = recordSession.recorder;
            EncoderSync sync = recorder.encoderSync;
            if (sync != null) {
                Long recorderStart = recorder.startTimeNanos;
                if (recorderStart != null) {
                    startTimeNanos = recorderStart.longValue();
                }

                // The frame's time is stretched from the recorder's start by 1/speed. Example:
                // start 1000, timestamp 3000, speed 2.0 gives 1000 + 0.5 × 2000 = 2000.
                long presentationTimeUs = startTimeNanos + (long) ((1.0D / recordSession.speed) * (timestamp - startTimeNanos));
                // only draw once the video clock is set and not ahead of this frame
                ok = sync.videoPtsUs != 0L && sync.videoPtsUs <= presentationTimeUs;
            }

            if (ok) {
                // The encoder surface is wrapped once per session, on the first frame that passes
                // the clock check. The encoder surface is read under the muxer's lock.
                if (recordSession.renderer == null) {
                    MuxerWrapper muxer = recordSession.recorder;
                    Surface encoderSurface;
                    synchronized (muxer) {
                        encoderSurface = muxer.getVideoEncoder().getSurface();
                    }

                    recordSession.renderer = new SurfaceOutput(this.eglCore, encoderSurface, true);
                }
                SurfaceOutput renderer = recordSession.renderer;

                EGLSurface eGLSurface = renderer.eglSurface;
                EglCore eglCore = renderer.eglCore;
                // The missing-display case is only logged; eglMakeCurrent below still runs, and
                // its result decides whether the frame is drawn.
                if (eglCore.display == EGL14.EGL_NO_DISPLAY) {
                    Log.d("EglCore", "EGL_NO_DISPLAY");
                    Logger reporter = LoggerHolder.logger;
                    if (reporter != null) {
                        reporter.log("EglCore", "EGL_NO_DISPLAY");
                    }
                }
                ok = EGL14.eglMakeCurrent(eglCore.display, eGLSurface, eGLSurface, eglCore.eglContext);
            }
        }

        if (ok) {
            FrameRenderer pipeline = this.pipeline;
            PacketSink sink = recordSession.audioTrack;
            // The session's own sink is used when set; otherwise the muxer's audio source supplies
            // one. If neither exists the sink stays null.
            if (sink == null) {
                MuxerWrapper muxer = recordSession.recorder;
                if (muxer != null) {
                    app.media3.WorkerThread channel = muxer.audioSource;
                    if (channel != null) {
                        sink = channel.getSink();
                    } else {
                        sink = null;
                    }
                } else {
                    sink = null;
                }
            }

            // Sources are opened once per pipeline run, with the sink and the timestamp of the
            // first drawn frame.
            if (!pipeline.running) {
                pipeline.running = true;
                for (FrameRenderer.SourceState s : pipeline.sources) {
                    s.source.open(sink, timestamp);
                }
            }

            float[] transform = GlUtils.IDENTITY_MATRIX;
            Size size = this.surfaceSize;
            // Framebuffer 0 here is the encoder window surface just made current, so the draw goes
            // to the video encoder.
            GLES20.glBindFramebuffer(36160, 0);
            GLES20.glViewport(0, 0, size.getWidth(), size.getHeight());
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            TextureDrawer drawer = this.textureDrawer;

            // The frame sent to the encoder is always the contents of outputBuffer.
            drawer.draw(outputBuffer.textureId, false, drawer.matrix, drawer.matrix);

            // Minus one means no frame has been drawn yet, so the first drawn frame's timestamp
            // becomes the session start.
            if (recordSession.startTime == -1L) {
                recordSession.startTime = timestamp;
            }

            long startTimeNanosFix = 0;
            Long recorderStartFix = recordSession.recorder.startTimeNanos;
            if (recorderStartFix != null) {
                startTimeNanosFix = recorderStartFix.longValue();
            }

            long presentationTimeFix = startTimeNanosFix + (long) ((1.0D / recordSession.speed) * (timestamp - startTimeNanosFix));
            EncoderSync encoderSync = recordSession.recorder.encoderSync;
            // The scaled time is published as the audio clock, and one thread waiting on the
            // condition is woken. The signal is sent while holding the lock, as Condition
            // requires.
            if (encoderSync != null) {
                encoderSync.audioPtsUs = presentationTimeFix;
                ReentrantLock lock = encoderSync.lock;
                lock.lock();

                try {
                    encoderSync.condition.signal();
                } finally {
                    lock.unlock();
                }
            }

            // The encoder surface receives the same scaled presentation time that was published to
            // the audio clock.
            session.renderer.setPresentationTime(presentationTimeFix);
            session.renderer.swapBuffers();
            long elapsed = timestamp - session.startTime;
            long sessionStart = session.startTime;
            long scaledElapsed = (long) ((1.0D / session.speed) * elapsed);
            // The sessionStart terms cancel, so the value is the scaled elapsed time divided by
            // 1,000,000. Example: elapsed 3,000,000,000 at speed 1.5 gives 2,000,000,000 and then
            // 2000.
            int elapsedMs = (int) ((scaledElapsed + sessionStart - session.startTime) / 1000000);
            Handler handler = this.frameHolder;
            handler.sendMessage(handler.obtainMessage(1, elapsedMs, 0));
            // The first drawn frame marks the recording as FINISHING. finishRecording relies on
            // that state to finalize the files.
            if (this.recordState == STATE_RECORDING) {
                this.recordState = STATE_FINISHING;
            }
        }
    }

    public final void captureFrame() {
        FrameBuffer captureBuffer = this.captureBuffer;
        Handler h = this.recorder;
        // One request yields one capture, and only when both a target buffer and a handler are
        // set.
        if (captureBuffer != null && h != null) {
            this.captureRequested = false;
            Size size = this.surfaceSize;
            int width = size.getWidth();
            int height = size.getHeight();
            // A fresh buffer is created for each capture, and its ownership passes to the recorder
            // with the message.
            FrameBuffer buffer = FrameBuffer.create(width, height);
            GLES20.glBindFramebuffer(36160, buffer.framebufferId);
            GLES20.glViewport(0, 0, width, height);
            this.captureSource.captureBlit(width, height);
            // glFinish waits until the blit has completed, so the receiving thread reads finished
            // pixels.
            GLES20.glFinish();

            h.sendMessage(h.obtainMessage(1, buffer));
            // Clearing both fields means later frames do not capture again until they are set
            // anew.
            this.recorder = null;
            this.captureBuffer = null;
        }
    }

    public final void renderTumFrame(long timestamp) {
        RenderTarget tumSurface = this.tumSurface;
        if (tumSurface != null) {
            // The debug group brackets this work for GPU debugging tools and is popped at the end
            // of the block.
            GLES31Ext.glPushDebugGroupKHR(33354, 1, -1, "createExtTextureTum");
            tumSurface.makeCurrent();
            // The TUM surface is always drawn at a fixed 720x1280, independent of surfaceSize.
            GLES20.glViewport(0, 0, 720, 1280);
            this.captureSource.captureBlit(720, 1280);
            long start = this.startTime;
            // Unlike renderFrame, elapsed time here is multiplied by the speed. Example: start
            // 1000, timestamp 1400, speed 0.5 gives 1000 + 0.5 × 400 = 1200.
            tumSurface.setPresentationTime(start + (long) (this.playbackSpeed * (timestamp - start)));
            tumSurface.swapBuffers();
            SurfaceTexture surfaceTexture = this.surfaceTexture;
            if (surfaceTexture != null) {
                // updateTexImage latches the newest frame into textureId. The transform and
                // timestamp read next belong to that frame.
                surfaceTexture.updateTexImage();
                float[] matrix = new float[16];
                this.surfaceTexture.getTransformMatrix(matrix);
                int textureId = this.textureId;
                long frameTimestamp = this.surfaceTexture.getTimestamp();
                EncoderListener listener = this.frameHolder.getCameraRef().get();
                // The listener is skipped when the reference no longer yields one.
                if (listener != null) {
                    listener.onFrameReady(textureId, frameTimestamp, matrix);
                }
            }
            GLES31Ext.glPopDebugGroupKHR();
        }
    }

    public final void releaseGL() {
        Log.d("RenderThread", "releaseGL");
        Logger reporter = LoggerHolder.logger;
        if (reporter != null) {
            reporter.log("RenderThread", "releaseGL");
        }

        // Frees GL objects while the context is still current. releaseCurrent comes last, and
        // eglCore itself is released by the caller.
        pipeline.release();
        FrameBuffer outputBuffer = this.outputBuffer;
        if (outputBuffer != null) {
            outputBuffer.release();
            // The field is nulled so that sendOutputBitmap becomes a no-op afterwards.
            this.outputBuffer = null;
        }

        SurfaceOutput previewSurface = this.previewSurface;
        if (previewSurface != null) {
            previewSurface.release();
            this.previewSurface = null;
        }

        int[] textures = new int[]{textureId};
        GLES20.glDeleteTextures(1, textures, 0);
        this.eglCore.releaseCurrent();
    }

    public final void finishRecording() {
        try {
            Handler handler;

            Message msg;

            handler = this.eventHandler;
            msg = new Message();
            msg.obj = false;
            msg.what = 4;
            handler.sendMessage(msg);

            handler = this.renderHandler;
            // What 14 with both arguments 0 is posted to the worker handler on every call,
            // whatever the state.
            msg = handler.obtainMessage(14, STATE_NONE, STATE_NONE);
            handler.sendMessage(msg);

            // FINISHING means at least one frame reached the encoder, so the WAV file is finalized
            // and the muxer stopped.
            if (this.recordState == STATE_FINISHING) {
                RecordSession session = this.session;
                if (session != null) {
                    session.cancelled = true;
                    WavWriter audioTrack = session.audioTrack;
                    if (audioTrack != null) synchronized (audioTrack) {
                        // rewrite the 44-byte WAV header now that the data size is known; the
                        // mixer's thread writes no more frames once the writer is finished
                        audioTrack.setFinished(true);
                        RandomAccessFile file = audioTrack.getFile();
                        // The header is 44 bytes, so everything after it is sample data. The RIFF
                        // size written next is 36 + dataSize.
                        int dataSize = (int) file.length() - 44;
                        file.seek(0L);
                        file.writeBytes("RIFF");
                        file.write(WavWriter.intToLeBytes(36 + dataSize));
                        file.writeBytes("WAVE");
                        file.writeBytes("fmt ");
                        file.write(WavWriter.intToLeBytes(16));
                        file.write(WavWriter.shortToLeBytes((short) 1));
                        file.write(WavWriter.shortToLeBytes((short) 2));
                        file.write(WavWriter.intToLeBytes(48000));
                        // The fields describe 16-bit PCM with 2 channels at 48000 Hz. The byte
                        // rate is 48000 × 2 × 2 = 192000, and the block align is 2 × 2 = 4.
                        file.write(WavWriter.intToLeBytes(192000));
                        file.write(WavWriter.shortToLeBytes((short) 4));
                        file.write(WavWriter.shortToLeBytes((short) 16));
                        file.writeBytes("data");
                        file.write(WavWriter.intToLeBytes(dataSize));
                        file.close();
                    }

                    session.recorder.stopRecording();
                }
            } else if (this.recordState == 2) {
                handler = this.frameHolder;
                msg = handler.obtainMessage(4);
                handler.sendMessage(msg);
            }

            this.recordState = STATE_PREPARING;
        } catch (IOException e) {
            // An IOException from rewriting the header is rethrown unchecked, and the state reset
            // above is skipped.
            throw sneakyThrow(e);
        }
    }

    /**
     * Implemented in native code, so its library must be loaded before the first call.
     */
    native static public void processLut(int width, int height, int channels, int pixelStride,
                                          int rowStride, ByteBuffer input, ByteBuffer output, ByteBuffer mask);

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
