/*
 * Pairs e1_2.class with an s_2 instance and FrameSettings with an AdjustmentCallbackRegistry
 * object, both built at class initialization, so a FrameSettings lookup returns that
 * AdjustmentCallbackRegistry instance.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.backend.layer.e1_2;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import app.editor.callbacks.AdjustmentCallbackRegistry;

public final class FrameSettingsRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(e1_2.class, new ly.img.android.pesdk.backend.layer.s_2());
    factories.put(FrameSettings.class, new AdjustmentCallbackRegistry());
  }
}
