package app.binding;

import android.widget.FrameLayout;

import com.fenriro.sdk.veui.ui.widget.EditorOverlayView;

public final class EditorOverlayBinding implements q7.a_2 {
    public final FrameLayout rootLayout;

    public final EditorOverlayView overlayView;

    public final FrameLayout contentLayout;

    /**
     * rootLayout and contentLayout are both FrameLayouts, so swapping those two arguments compiles
     * without error.
     */
    public EditorOverlayBinding(FrameLayout rootLayout, EditorOverlayView overlayView,
            FrameLayout contentLayout) {
        this.rootLayout = rootLayout;
        this.overlayView = overlayView;
        this.contentLayout = contentLayout;
    }

}
