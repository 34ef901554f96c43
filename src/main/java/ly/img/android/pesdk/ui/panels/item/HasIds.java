/*
 * Contract for a type that collects string ids and returns them as a set.
 */
package ly.img.android.pesdk.ui.panels.item;

import java.util.Set;

public interface HasIds<ITEM> {
  void addId(String id);

  Set<String> getIds();
}
