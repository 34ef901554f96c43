/*
 * Tracks an image request for a PipelineController by building tracking listeners around one
 * shared RequestState and registering them on the controller while attached. setAttached(true)
 * creates missing listeners, refreshes the pipeline listener's id and registers them;
 * setAttached(false) unregisters them but keeps the objects for the next attach. notifyStart and
 * notifyStatusChanged reach lifecycle listeners only while attached.
 */
package app.imagelistener;

import android.graphics.Rect;

import com.facebook.common.time.AwakeTimeSinceBootClock;

import app.util.Suppliers;
import app.util.ValueSupplier;

import drawable.DrawableHolder;

import java.util.concurrent.CopyOnWriteArrayList;

import pipeline.PipelineController;

import request.ForwardingRequestListener;

import time.Clock;

import tracking.ControllerTrackingListener;
import tracking.OriginTrackingListener;
import tracking.StateTrackingListener;

public final class ImageLoadTracker implements ImageLoadCallbacks {

    public final Clock clock;
    public final PipelineController controller;
    /**
     * Passed to the controller, state and origin tracking listeners built in setAttached; created
     * once here, so it survives detach and reattach.
     */
    public final RequestState state;
    public final ValueSupplier<Boolean> enabledSupplier;

    /**
     * Gates both notify methods and is updated before any listener is registered or removed.
     */
    public boolean attached;
    public CopyOnWriteArrayList lifecycleListeners;
    public ControllerTrackingListener prefetchListener;
    public StateTrackingListener requestStateListener;
    public PipelineListener pipelineListener;
    public ForwardingRequestListener visibilityListener;
    public OriginTrackingListener originListener;

    public ImageLoadTracker(AwakeTimeSinceBootClock clock, PipelineController controller) {
        // The enabled supplier is fixed to Suppliers.FALSE_SUPPLIER rather than taken as a
        // constructor argument.
        ValueSupplier enabledSupplier = Suppliers.FALSE_SUPPLIER;
        this.clock = clock;
        this.controller = controller;
        this.state = new RequestState();
        this.enabledSupplier = enabledSupplier;
    }

    public final void notifyStart(RequestState state, int flags) {
        CopyOnWriteArrayList copyOnWriteArrayList;
        // Needs attachment and a non-empty list; being a CopyOnWriteArrayList, it can change
        // during the loop without ConcurrentModificationException.
        if (this.attached && (copyOnWriteArrayList = this.lifecycleListeners) != null && !copyOnWriteArrayList.isEmpty()) {
            for (LifecycleListener listener : (CopyOnWriteArrayList<LifecycleListener>) this.lifecycleListeners) {
                listener.onStart();
            }
        }
    }

    public final void notifyStatusChanged(RequestState state, int status) {
        // Stored even while detached so the shared state stays current; only notification is
        // gated, and it calls onStop for every status value.
        state.status = status;
        CopyOnWriteArrayList copyOnWriteArrayList;
        if (this.attached && (copyOnWriteArrayList = this.lifecycleListeners) != null && !copyOnWriteArrayList.isEmpty()) {

            if (status == 3) {
                DrawableHolder drawableHolder = this.controller.drawableHolder;
                if (drawableHolder != null && drawableHolder.getDrawable() != null) {
                    Rect bounds = drawableHolder.getDrawable().getBounds();
                    bounds.width();
                    bounds.height();
                }
            }
            for (LifecycleListener listener : (CopyOnWriteArrayList<LifecycleListener>) this.lifecycleListeners) {
                listener.onStop();
            }
        }
    }

    public final void setAttached(boolean attached) {
        this.attached = attached;
        if (!attached) {
            OriginTrackingListener origin = this.originListener;
            if (origin != null) {
                PipelineController pipelineController = this.controller;
                // Locks the controller so its origin slot is read and changed in one step; this
                // listener is removed from a forwarding wrapper, or the slot is cleared only when
                // it holds exactly this listener.
                synchronized (pipelineController) {
                    ImageOriginListener current = pipelineController.originListener;
                    if (current instanceof ForwardingImageOriginListener) {
                        ((ForwardingImageOriginListener) current).removeListener(origin);
                    } else if (current == origin) {
                        pipelineController.originListener = null;
                    }
                }
            }
            // Listener fields are not nulled, so the next attach reuses and re-registers the same
            // objects.
            ControllerTrackingListener prefetch = this.prefetchListener;
            if (prefetch != null) {
                this.controller.removeControllerListener(prefetch);
            }
            ForwardingRequestListener visibility = this.visibilityListener;
            if (visibility != null) {
                this.controller.removeRequestListener(visibility);
                return;
            }
            return;
        }
        if (this.prefetchListener == null) {
            this.prefetchListener = new ControllerTrackingListener(this.clock, this.state, this, this.enabledSupplier);
        }
        if (this.requestStateListener == null) {
            this.requestStateListener = new StateTrackingListener(this.clock, this.state);
        }
        // Order matters: the origin listener must exist before the pipeline listener wrapping it,
        // and both the request state and pipeline listeners before the visibility listener
        // forwarding to them.
        if (this.originListener == null) {
            this.originListener = new OriginTrackingListener(this.state, this);
        }
        if (this.pipelineListener == null) {
            this.pipelineListener = new PipelineListener(this.controller.id, this.originListener);
        } else {
            // On reattach only the id is refreshed, so events report under the controller's
            // current id.
            this.pipelineListener.id = this.controller.id;
        }
        if (this.visibilityListener == null) {
            this.visibilityListener = new ForwardingRequestListener(this.requestStateListener, this.pipelineListener);
        }
        // Registration mirrors the detach branch: origin, controller, then request listener.
        OriginTrackingListener origin = this.originListener;
        if (origin != null) {
            this.controller.addOriginListener(origin);
        }
        ControllerTrackingListener prefetch = this.prefetchListener;
        if (prefetch != null) {
            this.controller.addControllerListener(prefetch);
        }
        ForwardingRequestListener visibility = this.visibilityListener;
        if (visibility != null) {
            this.controller.addRequestListener(visibility);
        }
    }
}
