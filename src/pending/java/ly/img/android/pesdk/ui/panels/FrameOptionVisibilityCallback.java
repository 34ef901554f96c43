/*
 * Makes the panel's view g visible when the menu's x() returns that same panel, and invisible
 * otherwise.
 */
package ly.img.android.pesdk.ui.panels;

import android.view.View;

import events.CallContext;
import events.CallContext.StateCallback;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

public final class FrameOptionVisibilityCallback implements StateCallback {
    @Override
    public final void invoke(CallContext context, Object o) {
        FrameOptionToolPanel panel = (FrameOptionToolPanel) o;
        UiStateMenu menu = context.getState(UiStateMenu.class);
        View view = panel.g;
        if (view != null) {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden view still keeps its layout
            // space.
            view.setVisibility(menu.x() == panel ? 0 : 4);
        }
    }
}
