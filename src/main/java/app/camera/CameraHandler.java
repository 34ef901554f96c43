/*
 * Routes camera-thread messages to the owning thread's CameraOps methods, picking the call by
 * message code and unpacking arguments from obj or arg1. Unknown codes throw. When there is no
 * owner, the message is logged and dropped.
 */
package app.camera;

import android.os.Message;
import android.util.Log;

import app.core.ext.Logger;
import logging.LoggerHolder;
import worker.WeakHandler;
import worker.WorkerThread;

public final class CameraHandler extends WeakHandler<WorkerThread> {
    public CameraHandler(WorkerThread player) {
        super(player);
    }

    public void handleMessage(Message inputMessage) {
        // The owner is cast to CameraOps, so the worker thread given to the constructor must
        // implement it. A null owner passes the cast and takes the else branch.
        final CameraOps player = (CameraOps) getOwner();
        if (player != null) {
            final int what = inputMessage.what;
            // Codes: 0 start session (CameraTask), 1 open camera (CameraConfig), 2 close, 3 start
            // preview, 6 release, 7 resume recording, 8 zoom (arg1), 9 photo, 10 switch camera, 11
            // flash (arg1), 12 focus (FocusRequest), 14 mirror (arg1), 15 adjust mode
            // (AdjustMode). Any other code, such as 4, 5 or 13, reaches default and throws.
            switch (what) {
                case 0: {
                    var task = (CameraTask) inputMessage.obj;
                    player.startSession(task);
                    break;
                }
                case 1: {
                    var config = (CameraConfig) inputMessage.obj;
                    player.openCamera(config.facing, config.index, config.mirror);
                    break;
                }
                case 2: {
                    player.closeCamera();
                    break;
                }
                case 3: {
                    player.startPreview();
                    break;
                }
                case 7: {
                    player.resumeRecording();
                    break;
                }
                case 10: {
                    player.switchCamera();
                    break;
                }
                case 9: {
                    player.takePhoto();
                    break;
                }
                case 6: {
                    player.releaseCamera();
                    break;
                }
                case 15: {
                    player.setAdjustMode((AdjustMode) inputMessage.obj);
                    break;
                }
                case 11: {
                    // Any positive arg1 enables flash; zero or a negative value disables it.
                    player.setFlashEnabled(inputMessage.arg1 > 0);
                    break;
                }
                case 8: {
                    // arg1 is passed through unchanged as the integer zoom level.
                    player.setZoomLevel(inputMessage.arg1);
                    break;
                }
                case 12: {
                    FocusRequest fr = (FocusRequest) inputMessage.obj;
                    player.focusAt(fr.focusX, fr.focusY, fr.viewWidth, fr.viewHeight, fr.autoExposure);
                    break;
                }
                case 14: {
                    // Only arg1 exactly 1 enables mirroring, so 2 disables it, unlike the flash
                    // test above.
                    player.setMirror(inputMessage.arg1 == 1);
                    break;
                }
                default:
                    throw new RuntimeException("unknown message " + inputMessage.what);
            }
        } else {
            // The error goes to Android's log and also to LoggerHolder.logger when one is
            // installed.
            Log.e("CameraFenriro", "NO camera thread!", null);
            Logger sink = LoggerHolder.logger;
            if (sink != null) {
                sink.log("CameraFenriro", "NO camera thread!");
            }
        }
    }

    /**
     * Payload for message 12. The only constructor always sets autoExposure to false, so focus
     * requests built here never ask for auto exposure.
     */
    public final static class FocusRequest {
        public final float focusX;
        public final float focusY;
        public final int viewWidth;
        public final int viewHeight;
        public final boolean autoExposure;

        public FocusRequest(float fx, float fy, int width, int height) {
            focusX = fx;
            focusY = fy;
            viewWidth = width;
            viewHeight = height;
            autoExposure = false;
        }
    }

    /**
     * Payload for message 1, unpacked field by field into openCamera.
     */
    public final static class CameraConfig {
        public final CameraFacing facing;
        public final int index;
        public final boolean mirror;

        public CameraConfig(CameraFacing facing, int index, boolean mirror) {
            this.facing = facing;
            this.index = index;
            this.mirror = mirror;
        }
    }
}
