/*
 * Hosts the camera preview and forwards settings to the shared CameraController singleton, which
 * it registers with as the state listener at construction, so every state change redraws the view.
 * setPreview adds the preview as the bottom child and shifts it vertically to centre it between
 * two views found by the ids in the layout attributes. The setters for facing and rotation change
 * the controller's state under the controller's lock. Changing facing also pauses and then resumes
 * both the preview and the controller.
 */
package ly.img.android.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.misavia.learning.R;

import camera.FlashMode;
import camera.LensFacing;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

import core.AppContext;
import geometry.PooledRect;
import ui.StateHandlerLayout;

public class CameraView extends StateHandlerLayout implements CameraController.OnStateChangeListener {
    public final CameraController cameraController;
    public PausableView preview = null;
    public final int topViewId;
    public final int bottomViewId;
    public View previewView;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Only the resource ids of the top and bottom bars are read; -1 is stored when an
        // attribute is absent, and the array is recycled once both are read.
        TypedArray style = context.getTheme().obtainStyledAttributes(
            attrs, R.styleable.CameraView, 0, 0);

        topViewId = style.getResourceId(1, -1);
        bottomViewId = style.getResourceId(0, -1);
        style.recycle();

        // Registering as the listener makes onStateChanged run on each controller change;
        // setOnStateChangeListener can replace it later.
        cameraController = CameraController.getInstance();
        cameraController.stateChangeListener = this;
        // A ViewGroup skips its own draw pass by default, so this keeps invalidate() effective.
        setWillNotDraw(false);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public final void onStateChanged(CameraController.CameraState stateManager) {
        invalidate();
    }

    @Override
    public final void onStateHandlerAttached(StateHandler handler) {
        AssetConfig config = handler.getStateModel(AssetConfig.class);
    }

    @Override
    public final void onStateHandlerDetached(StateHandler handler) {
    }

    public LensFacing getCameraFacing() {
        return cameraController.state.facing;
    }

    /**
     * Returns the facing in effect afterwards, which may differ from the request: with one camera
     * or fewer, BACK is returned and the state is left as it was. A preview must already be set,
     * since both pause and resume call it.
     */
    public final LensFacing setCameraFacing(LensFacing facing) {
        pausePreview();
        CameraController controller = cameraController;
        LensFacing newFacing;
        synchronized (controller) {
            if (controller.cameraCount <= 1) {
                newFacing = LensFacing.BACK;
            } else {
                CameraController.CameraState.applyFacing(controller.state, facing);
                newFacing = controller.state.facing;
            }
        }
        resumePreview();

        return newFacing;
    }

    /**
     * Any rotation value other than 1 switches a non-OFF flash to OFF before the parameters are
     * rebuilt; the returned rotation is read back from the state after updateParameters.
     */
    public final int setRotation(int rotationDegrees) {
        CameraController controller = cameraController;
        int rotation;
        synchronized (controller) {
            CameraController.CameraState state = controller.state;
            state.rotation = rotationDegrees;
            FlashMode flashMode = state.flashMode;
            FlashMode off = FlashMode.OFF;
            if (flashMode != off && rotationDegrees != 1) {
                state.flashMode = off;
            }
            state.updateParameters();
            rotation = controller.state.getRotation();
        }
        return rotation;
    }

    public FlashMode getFlashMode() {
        CameraController controller = cameraController;
        synchronized (controller) {
            return controller.state.flashMode;
        }
    }

    /**
     * Accepts only implementations that are also Views. The old preview is removed at once, but
     * the new one is attached later, on the view's message queue.
     */
    public void setPreview(PausableView preview) {
        if (preview instanceof View) {
            final PausableView newPreview = preview;

            if (this.preview != null) {
                if (this.preview instanceof View) {
                    removeView((View) this.preview);
                }

                this.preview = null;
            }

            // Deferred with post, so getWidth and getHeight are read when the task runs rather
            // than when setPreview is called.
            this.post(new Runnable() {
                @Override
                public void run() {
                    CameraController.PreviewSize previewSize = CameraView.this.cameraController.getPreviewSize();
                    // With no preview size known the rectangle is the whole view; otherwise the
                    // preview size is fitted into the view's bounds.
                    RectF previewRect = (previewSize == null)?
                            PooledRect.obtain(0, 0, getWidth(), getHeight()):
                            PooledRect.obtainFitted(
                                    previewSize.width,
                                    previewSize.height,
                                    getWidth(),
                                    getHeight()
                            );

                    // Index 0 puts the preview under every other child, and -1 for both dimensions
                    // makes it match the parent.
                    addView(CameraView.this.previewView = (View) newPreview, 0, new ViewGroup.LayoutParams(-1, -1));

                    View rootView = getRootView();
                    View topView = rootView.findViewById(topViewId);
                    View bottomView = rootView.findViewById(bottomViewId);
                    // A missing bar is replaced by a fresh, unlaid-out View, so it adds a height
                    // of 0 to the offset.
                    topView = (topView == null)? new View(CameraView.this.getContext()) : topView;
                    bottomView = (bottomView == null)?
                            new View(CameraView.this.getContext()) : bottomView;
                    // Example: a 200 px top bar and a 100 px bottom bar give an offset of 50, so
                    // the preview moves 50 px down; a taller bottom bar gives a negative offset.
                    float newOffset = (topView.getHeight() - bottomView.getHeight()) / 2.0f;

                    // The shift is skipped when it would move the fitted preview's top edge above
                    // the view's top.
                    if (previewRect.top + newOffset >= 0.0f) {
                        previewView.setTranslationY(newOffset);
                    }
                }
            });
            // Set before the posted task runs, so pause and resume reach the new preview right
            // away.
            this.preview = preview;
        } else {
            throw new IllegalArgumentException("Preview must be a View");
        }
    }

    public PausableView getPreview() {
        return preview;
    }

    public void setOnStateChangeListener(CameraController.OnStateChangeListener listener) {
        cameraController.stateChangeListener = listener;
    }

    /**
     * Returns false when the camera has no parameters, when the call fails, or when the list of
     * scene modes is empty or not a List; otherwise it checks for the "hdr" scene mode.
     */
    public final boolean isHdrSupported() {
        CameraController controller = cameraController;
        boolean supported;
        synchronized (controller) {
            Camera.Parameters parameters = controller.state.getParameters();
            supported = false;
            if (parameters != null) {
                List sceneModes;
                try {
                    // Looked up by reflection, the method may be missing on some devices.
                    Method method = parameters.getClass().getMethod("getSupportedSceneModes");
                    Object result = method.invoke(parameters);
                    if (result instanceof List && ((List) result).size() > 0) {
                        sceneModes = (List) method.invoke(parameters);
                    } else {
                        sceneModes = null;
                    }
                } catch (SecurityException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                    e.printStackTrace();
                    sceneModes = null;
                }
                if (sceneModes != null) {
                    supported = sceneModes.contains("hdr");
                }
            }
        }
        return supported;
    }

    /**
     * Both methods lock on this view; resume starts the preview before the controller, and pause
     * stops them in the same order.
     */
    public final synchronized void resumePreview() {
        preview.resume();
        cameraController.resume();
    }

    public final synchronized void pausePreview() {
        preview.pause();
        cameraController.pause();
    }

    static {
        Paint prefocusPaint = new Paint();
        Paint focusPaint = new Paint();
        Rect focusRect = new Rect();
        prefocusPaint.setColor(0xcc000000);
        prefocusPaint.setStyle(Paint.Style.FILL);
        prefocusPaint.setAntiAlias(true);
        focusPaint.setColor(0xffffffff);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(2.0f * AppContext.getResources().getDisplayMetrics().density);
        focusPaint.setAntiAlias(true);
    }

    public interface StorageCallback {
        Uri getOutputUri();
        void onOutputReady(Uri outputUri);
        void onError(IOException exception);
    }

    /**
     * Implementations passed to setPreview must also extend View, or an IllegalArgumentException
     * is thrown.
     */
    public interface PausableView {
        void pause();
        void resume();
    }
}
