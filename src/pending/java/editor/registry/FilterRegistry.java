/*
 * Maps the preview-side GlFilterOperation and the RoxFilterOperation to their own CallRegistry
 * objects, built once in the static block, so each filter path resolves to a separate shared
 * instance.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import filter.GlFilterCalls;
import ly.img.android.pesdk.backend.operator.preview.GlFilterOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxFilterOperation;

public final class FilterRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(GlFilterOperation.class, new GlFilterCalls());
    factories.put(RoxFilterOperation.class, new ly.img.android.pesdk.backend.operator.rox.FilterCallTable());
  }
}
