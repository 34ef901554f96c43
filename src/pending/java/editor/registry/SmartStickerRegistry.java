/*
 * Maps SmartStickerConfig to one SmartStickerCallbackRegistry instance, created in the static
 * block and exposed through the public factories map.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig;
import state.SmartStickerCallbackRegistry;

public final class SmartStickerRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(SmartStickerConfig.class, new SmartStickerCallbackRegistry());
  }
}
