/*
 * Settings for UI layers: isUiLayer returns true. When the user activates one, it becomes the
 * layer list's activeUiLayer directly instead of going through activateLayer. Deactivation still
 * goes through deactivateLayer.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;

public abstract class AbsUILayerState extends AbsLayerSettings {

  public AbsUILayerState() {
    // Goes through the parent's int constructor, whose argument is not used.
    super(0);
  }

  @Override
  public final void setActive(boolean active, boolean eventFromUser) {
    if (this.active != active) {
      this.active = active;

      if (active) {
        Integer shareMode = getCanvasMode();
        if (shareMode != null) {
          final EditorShowState editorShowState = getStateModel(EditorShowState.class);
          editorShowState.canvasMode = shareMode;
          editorShowState.dispatchEvent("EditorShowState.CANVAS_MODE", false);
        }
        if (eventFromUser) {
          LayerListSettings layerListSettings = getLayerListSettings();

          // Only acts when this is not already the active UI layer; the previous one is
          // deactivated, this one is stored, and ACTIVE_LAYER is dispatched.
          if (layerListSettings.activeUiLayer != this) {
            if (layerListSettings.activeUiLayer != null) {
              // Passing false keeps the old layer's deactivation from calling deactivateLayer on
              // the list.
              layerListSettings.activeUiLayer.setActive(false, false);
            }
            layerListSettings.activeUiLayer = this;
            setActive(true, false);
            layerListSettings.dispatchEvent("LayerListSettings.ACTIVE_LAYER", false);
          }
        }
        getLayer().onActivated();
      } else
      {
        if (eventFromUser) {
          getLayerListSettings().deactivateLayer(this);
        }

        getLayer().onDeactivated();
      }
    }
  }

  @Override
  public final boolean isUiLayer() {
    return true;
  }

  public AbsUILayerState(Parcel in) {
    super(in);
  }
}
