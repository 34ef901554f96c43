/*
 * Handles render messages for an OffscreenEffectThread, reached through owner, by switching on
 * msg.what. It loads and unloads effects, feeds camera Images or FullImageData buffers to the
 * frame processor, and forwards JavaScript calls. It also controls playback and volume and sets
 * the result listener and the output window surface. Both frame paths resize the effect player
 * only when the frame's angle or size changes, push a FrameData holding the frame and its
 * timestamp, then call processFrame and increase frameIndex. When owner yields null every message
 * is ignored, and an unknown code throws.
 */
package app.offscreen.frames;

import android.graphics.SurfaceTexture;
import android.media.Image;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.util.Size;

import app.thread.WeakHandler;

import com.fenriro.sdk.effect_player.CameraOrientation;
import com.fenriro.sdk.effect_player.Effect;
import com.fenriro.sdk.effect_player.EffectManager;
import com.fenriro.sdk.effect_player.EffectPlayer;
import com.fenriro.sdk.effect_player.FrameProcessor;
import com.fenriro.sdk.effect_player.JsCallback;
import com.fenriro.sdk.offscreen.ImageOrientation;
import com.fenriro.sdk.offscreen.ImageProcessedListener;
import com.fenriro.sdk.offscreen.ReleaseCallback;
import com.fenriro.sdk.types.FrameData;
import com.fenriro.sdk.types.FullImageData;

import app.log.LogFormat;

/**
 * Deprecated.
 */
@Deprecated
public final class RenderHandler extends WeakHandler<OffscreenEffectThread> {

    /**
     * Message codes matched against msg.what; a code with no case below makes handleMessage throw.
     */
    static final int RENDERER_MESSAGE_QUIT = 0;
    static final int RENDERER_MESSAGE_EFFECT_LOAD = 1;
    static final int RENDERER_MESSAGE_EFFECT_RELEASE = 2;
    static final int RENDERER_MESSAGE_FG_PROCESS_NEW_DATA_IMAGE = 3;
    static final int RENDERER_MESSAGE_FG_PROCESS_NEW_DATA_BUFFER = 4;
    static final int RENDERER_MESSAGE_CALL_JS_METHOD = 5;
    static final int RENDERER_MESSAGE_SET_IMAGE_PROC_LISTENER = 6;
    static final int RENDERER_MESSAGE_SET_SURFACE = 7;
    static final int RENDERER_MESSAGE_EVALUATE_JS = 8;
    static final int RENDERER_MESSAGE_PLAYER_START = 9;
    static final int RENDERER_MESSAGE_PLAYER_PAUSE = 10;
    static final int RENDERER_MESSAGE_PLAYER_STOP = 11;
    static final int RENDERER_MESSAGE_LOAD_EFFECT = 12;
    static final int RENDERER_MESSAGE_SET_EFFECT_VOLUME = 13;

    public RenderHandler(OffscreenEffectThread renderThread) {
        super(renderThread);
    }

    @Override
    public final void handleMessage(Message msg) {
        OffscreenEffectThread offscreenThread = (OffscreenEffectThread) owner.get();
        // Once owner no longer yields the thread, the message is logged and ignored.
        if (offscreenThread == null) {
            Log.w("fenriro_sdk", LogFormat.format("No render thread"));
            return;
        }

        final int what = msg.what;
        final FrameProcessor processor = offscreenThread.frameProcessor;
        // maxDimension is the output width for 0 or 180 degree frames and the output height for 90
        // or 270 degree frames, with minDimension taking the other side.
        final int renderTarget = offscreenThread.maxDimension;

        switch (what) {
            case RENDERER_MESSAGE_EFFECT_LOAD: {
                EffectPlayer player = offscreenThread.effectPlayer;
                String effectName = (String) msg.obj;

                // A missing player or manager leaves effect unchanged.
                if (player != null) {
                    EffectManager em = player.effectManager();
                    if (em != null) {
                        offscreenThread.effect = em.loadAsync(effectName);
                    }
                }

                break;
            }

            case RENDERER_MESSAGE_EFFECT_RELEASE: {
                // Unloading needs both a player and a loaded effect, and effect is cleared only
                // after the manager has unloaded it.
                if (offscreenThread.effectPlayer != null && offscreenThread.effect != null) {
                    EffectManager em = offscreenThread.effectPlayer.effectManager();
                    if (em != null) {
                        em.unload(offscreenThread.effect);
                        offscreenThread.effect = null;
                    }
                }

                break;
            }

            case RENDERER_MESSAGE_FG_PROCESS_NEW_DATA_IMAGE: {
                final ImageMessage message = (ImageMessage) msg.obj;
                final Image image = message.image;
                final FrameFormat imageFormat = message.format;
                final long timestampNs = message.timestampNs;

                if (offscreenThread.effectPlayer == null) {
                    // With no player the Image is still closed, which frees its buffers.
                    image.close();
                    break;
                }

                final int width = image.getWidth();
                final int height = image.getHeight();

                // Example: maxDimension 1280, minDimension 720 and angle 90 give iW 720 and iH
                // 1280; angles 0 and 180 give 1280 by 720.
                int iW = message.orientation.getImageOrientationAngle() % 180 == 0 ? renderTarget : offscreenThread.minDimension;
                int iH = message.orientation.getImageOrientationAngle() % 180 == 0 ? offscreenThread.minDimension : renderTarget;

                // currentFrameId holds the last angle applied, so the surface resize, effect
                // resize and playback restart happen only when the angle changes.
                if (offscreenThread.currentFrameId != message.orientation.getImageOrientationAngle()) {
                    offscreenThread.effectPlayer.surfaceChanged(iW, iH);

                    EffectManager em = offscreenThread.effectPlayer.effectManager();
                    if (em != null) {
                        em.setEffectSize(iW, iH);
                    }

                    offscreenThread.effectPlayer.playbackPlay();
                    offscreenThread.currentFrameId = message.orientation.getImageOrientationAngle();
                }

                final int rotation = message.orientation.getImageOrientationAngle();
                final int req_orientation = message.orientation.getAccelerometerDeviceOrientation();
                // ox is -1 for mirrored input and negates the ±90 results below.
                final int ox = message.orientation.isRequireMirroring() ? -1 : 1;

                final int oz;
                // oz is the third Orientation argument. When the image angle and the accelerometer
                // angle are both 90/270 or both 0/180, oz is ±90: angle 90 with accelerometer 90
                // gives 90, angle 270 with 90 gives -90, and mirroring negates these. Otherwise oz
                // is 180 or 0 by the listed pairs; for example, angle 90 with accelerometer 0
                // gives 180.
                if (rotation == 90 || rotation == 270) {
                    if (req_orientation == 90 || req_orientation == 270) {
                        oz = ox * (rotation == 270 ? (req_orientation == 90 ? -1 : 1) * 90 : (req_orientation == 90 ? 1 : -1) * 90);
                    } else {
                        oz = (req_orientation == 180 && rotation == 270 || req_orientation == 0 && rotation == 90) ? 180 : 0;
                    }
                } else if (rotation == 0 || rotation == 180) {
                    if (req_orientation == 0 || req_orientation == 180) {
                        oz = ox * (rotation == 0 ? 1 : -1) * (req_orientation == 0 ? 1 : -1) * 90;
                    } else {
                        oz = (req_orientation == 270 && rotation == 0 || req_orientation == 90 && rotation == 180) ? 180 : 0;
                    }
                } else {
                    // Angles other than 0, 90, 180 and 270 get oz 0 here and DEG_0 below.
                    oz = 0;
                }

                CameraOrientation or = CameraOrientation.DEG_0;

                switch (rotation) {
                    case 0: {
                        or = CameraOrientation.DEG_0;
                        break;
                    }
                    case 90: {
                        or = CameraOrientation.DEG_90;
                        break;
                    }
                    case 180: {
                        or = CameraOrientation.DEG_180;
                        break;
                    }
                    case 270: {
                        or = CameraOrientation.DEG_270;
                        break;
                    }
                }

                FullImageData.Orientation orientation = new FullImageData.Orientation(
                        or,
                        message.orientation.isRequireMirroring(), // is mirror
                        oz
                );

                image.getFormat();
                // Three planes are read, so the Image needs at least three, as in YUV_420_888;
                // buffers and strides are passed as they are.
                Image.Plane[] planes = image.getPlanes();

                FullImageData frame = new FullImageData(
                        new Size(width, height),
                        planes[0].getBuffer(),
                        planes[1].getBuffer(),
                        planes[2].getBuffer(),
                        planes[0].getRowStride(), planes[1].getRowStride(), planes[2].getRowStride(),
                        planes[0].getPixelStride(), planes[1].getPixelStride(), planes[2].getPixelStride(),
                        orientation);

                FrameData fd = com.fenriro.sdk.types.b_2.a();
                // The FrameData carries the image and uses the timestamp as its frame number.
                fd.addFullImg(frame);
                fd.addFrameNumber(timestampNs);
                processor.push(fd);

                // The Image is closed after push and before processFrame, which gets only sizes,
                // format, timestamp and orientation.
                image.close();

                // iW and iH are the output size, and width and height are the input size.
                offscreenThread.processFrame(iW, iH, width,
                        height, imageFormat, timestampNs,
                        message.orientation);

                offscreenThread.frameIndex++;

                break;
            }

            case RENDERER_MESSAGE_FG_PROCESS_NEW_DATA_BUFFER: {
                FullImageMessage request = (FullImageMessage) msg.obj;
                // hasMessages sees only other queued buffer messages, so a discardable frame is
                // dropped when a newer one waits, letting a slow thread skip ahead; its release
                // callback still runs.
                if (hasMessages(RENDERER_MESSAGE_FG_PROCESS_NEW_DATA_BUFFER) && request.discardable) {
                    if (request.releaseCallback != null) {
                        request.releaseCallback.onRelease();
                    }

                    break;
                }

                FullImageData frame = request.frame;
                FrameFormat imageFormat = request.format;
                long timestampNs = request.timestampNs;

                if (offscreenThread.effectPlayer == null) {
                    // Without a player the buffer is not processed, but its release callback still
                    // runs.
                    if (request.releaseCallback != null) {
                        request.releaseCallback.onRelease();
                    }
                    break;
                }

                // Frame orientation
                boolean rotated90ccw = (frame.getOrientation().getCameraOrientation() == CameraOrientation.DEG_90
                        || frame.getOrientation().getCameraOrientation() == CameraOrientation.DEG_270);
                final int rotation;

                // Degrees for ImageOrientation.getForBufferFrame; the default of 0 covers any
                // unlisted value.
                switch (frame.getOrientation().getCameraOrientation()) {
                    case DEG_0: {
                        rotation = 0;
                        break;
                    }

                    case DEG_90: {
                        rotation = 90;
                        break;
                    }

                    case DEG_180: {
                        rotation = 180;
                        break;
                    }

                    case DEG_270: {
                        rotation = 270;
                        break;
                    }

                    default: {
                        rotation = 0;
                    }
                }

                Size plSz = frame.getSize();
                // 90 and 270 swap the sides: a 640x480 buffer at DEG_90 gives processedCount 480
                // and renderCount 640.
                int processedCount = rotated90ccw ? plSz.getHeight() : plSz.getWidth();
                int renderCount = rotated90ccw ? plSz.getWidth() : plSz.getHeight();

                // processedCount and renderCount on the thread cache the last applied size, so
                // effect size, surface size and playback are reset only when either value changes.
                if (offscreenThread.processedCount != processedCount
                        || offscreenThread.renderCount != renderCount) {
                    EffectManager em = offscreenThread.effectPlayer.effectManager();
                    if (em != null) {
                        em.setEffectSize(processedCount, renderCount);
                    }

                    offscreenThread.processedCount = processedCount;
                    offscreenThread.renderCount = renderCount;

                    offscreenThread.effectPlayer.surfaceChanged(processedCount, renderCount);

                    offscreenThread.effectPlayer.playbackPlay();
                }

                if (request.releaseCallback != null) {
                    // The callback is wrapped in RefCountedReleaser and attached to the frame;
                    // without a callback no releaser is set here.
                    frame.setImageReleaser(new RefCountedReleaser(request.releaseCallback));
                }

                FrameData fd = com.fenriro.sdk.types.b_2.a();
                fd.addFullImg(frame);
                fd.addFrameNumber(timestampNs);

                processor.push(fd);

                // processFrame gets the swapped output size, the unswapped buffer size and an
                // orientation built from the degree value.
                offscreenThread.processFrame(processedCount, renderCount, plSz.getWidth(),
                        plSz.getHeight(), imageFormat, timestampNs, ImageOrientation.getForBufferFrame(rotation));

                offscreenThread.frameIndex++;

                break;
            }

            case RENDERER_MESSAGE_SET_IMAGE_PROC_LISTENER: {
                ListenerRequest request = (ListenerRequest) msg.obj;
                // Listener and handler are replaced together from one request.
                offscreenThread.imageListener = request.listener;
                offscreenThread.handler2 = request.handler;

                break;
            }

            case RENDERER_MESSAGE_CALL_JS_METHOD: {
                @SuppressWarnings("unchecked")
                Pair<String, String> request = (Pair<String, String>) msg.obj;
                final String methodName = request.first;
                final String params = request.second;

                // JS calls are dropped when no effect is loaded; msg.obj holds the method name and
                // its parameter string.
                if (offscreenThread.effect != null) {
                    offscreenThread.effect.callJsMethod(methodName, params);
                }

                break;
            }

            case RENDERER_MESSAGE_EVALUATE_JS: {
                @SuppressWarnings("unchecked")
                Pair<String, JsCallback> request = (Pair<String, JsCallback>) msg.obj;
                final String js = request.first;
                final JsCallback callback = request.second;

                if (offscreenThread.effect != null) {
                    // Evaluation is skipped, and callback is not invoked here, when no effect is
                    // loaded.
                    offscreenThread.effect.evalJs(js, callback);
                }

                break;
            }

            case RENDERER_MESSAGE_SET_EFFECT_VOLUME: {
                final boolean soundOn = (boolean) msg.obj;

                // true maps to full volume 1.0 and false to 0.0.
                offscreenThread.effectPlayer.effectManager().setEffectVolume(soundOn ? 1.0f : 0.0f);

                break;
            }

            case RENDERER_MESSAGE_QUIT: {
                Looper looper = Looper.myLooper();

                if (looper != null) {
                    // Quitting the current looper ends this thread's message loop and drops any
                    // messages still queued.
                    looper.quit();
                }

                break;
            }

            case RENDERER_MESSAGE_PLAYER_START: {
                // Playback start, pause and stop go straight to the player.
                offscreenThread.effectPlayer.playbackPlay();

                break;
            }

            case RENDERER_MESSAGE_PLAYER_PAUSE: {
                offscreenThread.effectPlayer.playbackPause();

                break;
            }

            case RENDERER_MESSAGE_PLAYER_STOP: {
                offscreenThread.effectPlayer.playbackStop();

                break;
            }

            case RENDERER_MESSAGE_LOAD_EFFECT: {
                @SuppressWarnings("unchecked")
                Pair<String, Integer> request = (Pair<String, Integer>) msg.obj;

                final String effectName = request.first;
                // A positive Integer selects loadAsync, and zero or a negative value selects load.
                final boolean wait = request.second > 0;

                EffectPlayer player = offscreenThread.effectPlayer;

                if (player != null) {
                    EffectManager em = player.effectManager();

                    if (em != null) {
                        if (wait) {
                            offscreenThread.effect = em.loadAsync(effectName);
                        } else {
                            offscreenThread.effect = em.load(effectName);
                        }
                    }
                }

                break;
            }

            case RENDERER_MESSAGE_SET_SURFACE: {
                SurfaceTexture surface = (SurfaceTexture) msg.obj;
                if (surface != null) {
                    // The texture buffer is made square, renderTarget on each side, for example
                    // 1280 by 1280.
                    surface.setDefaultBufferSize(renderTarget, renderTarget);
                    // A non-null surface gets a new window surface built from eglCore and the
                    // surface, replacing the reference held before.
                    offscreenThread.windowSurface = new com.fenriro.sdk.internal.gl.h_2(offscreenThread.eglCore, surface);
                } else {
                    // release current surface
                    com.fenriro.sdk.internal.gl.b_2 windowSurface = offscreenThread.windowSurface;
                    EGLSurface eglSurface = windowSurface.b;
                    // A null surface destroys the current EGL surface, whose display is the first
                    // eglDestroySurface argument. It then stores EGL_NO_SURFACE and clears
                    // windowSurface so the handle is not reused.
                    EGL14.eglDestroySurface(windowSurface.a.a, eglSurface);
                    windowSurface.b = EGL14.EGL_NO_SURFACE;
                    offscreenThread.windowSurface = null;
                }

                break;
            }

            default: {
                // Any unhandled code throws on the handler's thread.
                throw new RuntimeException("unknown message " + what);
            }
        }
    }

    /**
     * Payload for FG_PROCESS_NEW_DATA_IMAGE; the handler closes image on both its no-player path
     * and its normal path.
     */
    public static final class ImageMessage {

        public final Image image;
        public final ImageOrientation orientation;
        public final FrameFormat format;
        public final long timestampNs;

        public ImageMessage(Image image, ImageOrientation orientation, FrameFormat format, long timestampNs) {
            this.image = image;
            this.orientation = orientation;
            this.format = format;
            this.timestampNs = timestampNs;
        }
    }

    /**
     * Payload for FG_PROCESS_NEW_DATA_BUFFER; releaseCallback may be null, and discardable lets
     * the handler drop the frame when another buffer message is queued.
     */
    public static final class FullImageMessage {

        public final FullImageData frame;
        public final ReleaseCallback releaseCallback;
        public final FrameFormat format;
        public final long timestampNs;
        public final boolean discardable;

        public FullImageMessage(FullImageData frame, ReleaseCallback releaseCallback, FrameFormat format, long timestampNs, boolean discardable) {
            this.frame = frame;
            this.releaseCallback = releaseCallback;
            this.format = format;
            this.timestampNs = timestampNs;
            this.discardable = discardable;
        }
    }

    /**
     * Payload for SET_IMAGE_PROC_LISTENER.
     */
    public static final class ListenerRequest {

        public final ImageProcessedListener listener;
        public final Handler handler;

        public ListenerRequest(ImageProcessedListener listener, Handler handler) {
            this.listener = listener;
            this.handler = handler;
        }
    }
}
