/*
 * Removes any render effect from a view by setting it to null.
 */
package app.enums;

import android.view.View;

public final class ViewRenderHelper {
    public static void clearRenderEffect(final View view) {
        view.setRenderEffect(null);
    }
}
