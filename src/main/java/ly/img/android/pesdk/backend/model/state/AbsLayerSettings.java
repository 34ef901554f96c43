/*
 * Base settings for an editor layer. The settings bind to a state source, build their
 * LayerListener lazily once under a fair lock, and track attached, active and temporary-move
 * flags. getLayer returns NULL_LAYER when no StateHandler is bound, when creation fails, or when
 * the creating thread asks again. setActive switches the canvas mode, updates the layer list when
 * the user caused the change, and notifies the layer. isActiveLayer prefers the list's active UI
 * layer over its active layer.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Rect;
import android.os.Parcel;

import androidx.annotation.NonNull;

import app.state.events.StateSource;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.layer.base.LayerListener;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;
import ly.img.android.pesdk.utils.TouchEvent;

public abstract class AbsLayerSettings extends ImglySettings {
  /**
   * Listener whose methods do nothing and return false; getLayer hands it out whenever no real
   * layer can be given.
   */
  public static final LayerListener NULL_LAYER = new LayerListener() {

    @Override
    public final void setImageRect(@NonNull Rect rect) { }

    @Override
    public final void onSizeChanged(int w, int h) { }

    @Override
    public final boolean isRelativeToCrop() { return false; }

    @Override
    public final boolean isSelectable() { return false; }

    @Override
    public final void onMotionEvent(TouchEvent event) { }

    @Override
    public final boolean doRespondOnClick(TouchEvent event) { return false; }

    @Override
    public final void onActivated() { }

    @Override
    public final boolean onAttached() { return false; }

    @Override
    public final void onDeactivated() { }

    @Override
    public final boolean onDetached() { return false; }
  };

  /**
   * Cached by getLayerListSettings on first use.
   */
  public LayerListSettings layerListSettings = null;
  /**
   * Stays null until getLayer succeeds with a StateHandler bound.
   */
  public LayerListener layer = null;
  /**
   * Fair lock around the one-time creation in getLayer; it also lets getLayer detect a call from
   * the thread that is already creating the layer.
   */
  public final ReentrantLock layerLock = new ReentrantLock(true);
  public boolean attached = false;
  public boolean active = false;
  /** True only while the canvas moves this layer without it being selected. */
  public boolean isTempMoved = false;

  /**
   * A StateHandler is bound as the handler, any other non-null source is bound as a plain source,
   * and null is ignored.
   */
  public final void setStateSource(StateSource stateSource) {
    if (stateSource instanceof StateHandler) {
      super.bindStateHandler((StateHandler) stateSource);
      return;
    }
    if (stateSource != null) {
      bindStateSource(stateSource);
    }
  }

  public abstract LayerListener createLayer()
      throws IllegalAccessException, InstantiationException, NoSuchMethodException,
             InvocationTargetException;

  public abstract String getKey();

  public abstract boolean isCanvasLayer();

  public boolean isUiLayer() {
    return false;
  }

  public Integer getCanvasMode() {
    return null;
  }

  @NonNull
  public final LayerListener getLayer() {
    // Without a StateHandler source nothing is created, and the stored layer or NULL_LAYER is
    // returned.
    if (layer == null && getStateSource() instanceof StateHandler) {
      if (layerLock.isHeldByCurrentThread()) {
        // Asked again while this thread makes the layer (a layer that asks for a render as it is
        // made, which updates the preview's layers): it is not there yet.
        return NULL_LAYER;
      }
      try {
        // The rects are read before the lock is taken; if the state is unbound, the outer catch
        // returns NULL_LAYER.
        EditorShowState stateHandler = getStateModel(EditorShowState.class);
        final Rect imageRect = stateHandler.getImageRect();
        final Rect screenRect = stateHandler.getViewRect();

        layerLock.lock();
        // Checked again under the lock, because another thread may have created the layer while
        // this one waited; in that case the lock is released below and the stored layer is
        // returned.
        if (layer == null) {
          LayerListener createdLayer;
          try {
            createdLayer = createLayer();
            layer = createdLayer;
          } catch (StateObservable.StateUnboundedException e) {
            // A failed creation leaves the field null, so the next call tries again.
            return NULL_LAYER;
          } catch (Exception e) {
            e.printStackTrace();
            return NULL_LAYER;
          } finally {
            layerLock.unlock();
          }

          // Sizing happens outside the lock; a width of 0 or 1 skips it, while a width of 2 or
          // more passes the view size and then the image rect.
          if (imageRect.width() > 1) {
            createdLayer.onSizeChanged(screenRect.width(), screenRect.height());
            createdLayer.setImageRect(imageRect);
          }

          return createdLayer;
        }
        layerLock.unlock();
      } catch (StateObservable.StateUnboundedException e) {
        return NULL_LAYER;
      }
    }

    return layer == null ? NULL_LAYER : layer;
  }

  public final LayerListSettings getLayerListSettings() {
    // Looked up once and then reused on later calls.
    if (layerListSettings == null) {
      layerListSettings = getStateModel(LayerListSettings.class);
    }
    return layerListSettings;
  }

  public float getScale() {
    return 1f;
  }

  /**
   * Sets whether this layer is active.
   *
   * @param active If this is active.
   * @param eventFromUser If the layer list should be updated too.
   */
  public void setActive(boolean active, boolean eventFromUser) {
    // Nothing happens when the flag already matches, so repeated calls neither re-notify the layer
    // nor change the list.
    if (this.active != active) {
      this.active = active;

      if (active) {
        // The canvas mode is set and announced before the list and the layer hear of the
        // activation.
        Integer shareMode = getCanvasMode();
        if (shareMode != null) {
          final EditorShowState editorShowState = getStateModel(EditorShowState.class);
          editorShowState.canvasMode = shareMode;
          editorShowState.dispatchEvent("EditorShowState.CANVAS_MODE", false);
        }

        // With eventFromUser false the layer list is left unchanged, and only the flag and the
        // layer are updated.
        if (eventFromUser) {
          getLayerListSettings().activateLayer(this);
        }
        getLayer().onActivated();
      } else {

        if (eventFromUser) {
          getLayerListSettings().deactivateLayer(this);
        }
        getLayer().onDeactivated();
      }
    }
  }

  public final boolean isActiveLayer() {
    LayerListSettings layerListSettings = getLayerListSettings();
    // A non-null active UI layer takes precedence: while one is set, the list's activeLayer gets
    // false here.
    AbsLayerSettings layerSettings = layerListSettings.activeUiLayer == null ?
        layerListSettings.activeLayer :
        layerListSettings.activeUiLayer;
    return layerSettings == this;
  }

  public final void attachLayer() {
    // Attaching only happens with a StateHandler bound, and the result of onAttached is ignored.
    if (getStateSource() instanceof StateHandler) {
      getLayer().onAttached();
    }
  }

  /**
   * Constructor for this Settings
   */
  public AbsLayerSettings() { }

  /**
   * Its argument is not used; AbsUILayerState calls it with 0.
   */
  @Deprecated
  public AbsLayerSettings(int ignored) { }

  /**
   * The constructor for AbsLayerSettings from parcelable
   *
   * @param parcel the parcelable, required to create the settings state
   */
  public AbsLayerSettings(Parcel parcel) {
    super(parcel);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }
}
