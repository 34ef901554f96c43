/*
 * Collects the CallRegistry objects for editor state, layer, render-operation and view classes
 * into one map keyed by class object and filled in the static block at class initialization. Each
 * value is a single instance created there and shared by every reader of factories. The order of
 * the put calls does not affect lookups, because all 17 keys are distinct and none replaces
 * another.
 */
package editor.registry;

import java.util.HashMap;

import engine.EditorInstance;
import engine.EditorInstanceCallRegistry;
import events.CallRegistry;
import ly.img.android.pesdk.backend.layer.k1_2;
import ly.img.android.pesdk.backend.layer.z0_2;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation;
import app.glview.GlPreviewView;
import preview.GlPreviewViewCallRegistry;
import app.editor.callbacks.BrushCallbackRegistry;
import app.editor.callbacks.EditorShowCallbackRegistry;
import app.editor.callbacks.LoadCallbackRegistry;
import state.ShowStateCallbackRegistry;
import state.TransformCallbackRegistry;
import app.editor.callbacks.VideoCallbackRegistry;
import views.ExtraCalls;
import views.ExtraView;

public final class BackendStateRegistry {
  /**
   * Lookups go through HashMap.get with a Class key, and Class compares by identity, so a subclass
   * of a registered type finds no entry unless its own class object was added.
   */
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(EditorInstance.class, new EditorInstanceCallRegistry());
    factories.put(k1_2.class, new z0_2());
    factories.put(ly.img.android.pesdk.backend.layer.base.k_2.class, new ly.img.android.pesdk.backend.layer.base.d_2());
    factories.put(ly.img.android.pesdk.backend.layer.base.m_2.class, new ly.img.android.pesdk.backend.layer.base.g_2());
    factories.put(EditorShowState.class, new ShowStateCallbackRegistry());
    // These pairings are used as written: a lookup for HistoryState returns the
    // BrushCallbackRegistry instance, and one for LayerListSettings returns the
    // EditorShowCallbackRegistry instance.
    factories.put(HistoryState.class, new BrushCallbackRegistry());
    factories.put(LayerListSettings.class, new EditorShowCallbackRegistry());
    factories.put(LoadState.class, new LoadCallbackRegistry());
    factories.put(TransformSettings.class, new TransformCallbackRegistry());
    factories.put(VideoState.class, new VideoCallbackRegistry());
    factories.put(RoxCropMaskOperation.class, new ly.img.android.pesdk.backend.operator.rox.l_2());
    factories.put(RoxLayerCombineOperation.class, new ly.img.android.pesdk.backend.operator.rox.LayerCombineCallTable());
    factories.put(RoxLoadOperation.class, new ly.img.android.pesdk.backend.operator.rox.s_2());
    factories.put(RoxScreenOperation.class, new ly.img.android.pesdk.backend.operator.rox.t_2());
    factories.put(RoxWatermarkOperation.class, new ly.img.android.pesdk.backend.operator.rox.WatermarkCallTable());
    // GlPreviewView and ExtraView are view classes registered alongside the state and operation
    // types, so one lookup path serves all of them.
    factories.put(GlPreviewView.class, new GlPreviewViewCallRegistry());
    factories.put(ExtraView.class, new ExtraCalls());
  }
}
