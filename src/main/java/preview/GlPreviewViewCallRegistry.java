package preview;

import java.util.HashMap;
import java.util.Map;

import app.glview.GlPreviewView;
import app.glview.UiSafeTransformUpdater;
import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * The editor preview's handlers: a started export renders the export stack in the background, a
 * new transformation reaches the view's copy of it, and a changed layer list or a dirty preview
 * refreshes the layers and renders again.
 */
public final class GlPreviewViewCallRegistry implements CallRegistry {
  public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
  public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<>();
  public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<>();
  public static final CallHandler renderExport = new CallHandler() {
    @Override
    public void call(CallContext context, Object target, boolean delayed) {
      // The activity sets allowBackgroundRender just after this event; the frames requested from
      // here on render the export.
      ((GlPreviewView) target).requestRender(true);
    }
  };
  public static final CallHandler updateTransformation = new CallHandler() {
    @Override
    public void call(CallContext context, Object target, boolean delayed) {
      ThreadUtils.runOnMainThread(new UiSafeTransformUpdater((GlPreviewView) target, context));
    }
  };
  public static final CallHandler updateLayers = new CallHandler() {
    @Override
    public void call(CallContext context, Object target, boolean delayed) {
      GlPreviewView view = (GlPreviewView) target;
      view.updateLayers();
      view.requestRender(false);
    }
  };

  static {
    synchronyCalls.put("EditorSaveState.EXPORT_START", renderExport);
    synchronyCalls.put("EditorShowState.TRANSFORMATION", updateTransformation);
    synchronyCalls.put("LayerListSettings.LAYER_LIST", updateLayers);
    synchronyCalls.put("LayerListSettings.PREVIEW_DIRTY", updateLayers);
    synchronyCalls.put("EditorShowState.PREVIEW_DIRTY", updateLayers);
  }

  @Override
  public Map<String, CallHandler> getSynchronyCalls() {
    return synchronyCalls;
  }

  @Override
  public Map<String, CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @Override
  public Map<String, CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  @Override
  public CallHandler getInitCall() {
    return null;
  }
}
