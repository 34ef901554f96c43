/*
 * Registers the adjust, clarity and sharpness Rox operations, each with its own CallRegistry
 * object from the operator.rox package, in a map filled once during static initialization. Every
 * lookup for a key returns the same shared instance.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation;

public final class ImageAdjustRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(RoxAdjustOperation.class, new ly.img.android.pesdk.backend.operator.rox.a_2());
    factories.put(RoxClarityOperation.class, new ly.img.android.pesdk.backend.operator.rox.h_2());
    factories.put(RoxSharpnessOperation.class, new ly.img.android.pesdk.backend.operator.rox.u_2());
  }
}
