/*
 * Accepts a null Class and rejects every non-null one.
 */
package ly.img.android.pesdk.ui.panels;

import java.util.function.Predicate;

/**
 * Matches only null classes.
 */
public final class NullClassPredicate implements Predicate<Class> {
  @Override
  public final boolean test(Class authRequestToolClass) {
    return authRequestToolClass == null;
  }
}
