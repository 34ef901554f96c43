/*
 * Wraps a FrameLayout root that holds an overlay view and a content frame. bind fills the binding
 * from an inflated tree, and getRoot returns the stored frame.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.EditorOverlayView;
import com.misavia.learning.R;

public final class EditorOverlayBinding implements ViewBinding {
    public final FrameLayout rootLayout;

    public final EditorOverlayView overlayView;

    public final FrameLayout contentLayout;

    public EditorOverlayBinding(FrameLayout rootLayout, EditorOverlayView overlayView,
            FrameLayout contentLayout) {
        this.rootLayout = rootLayout;
        this.overlayView = overlayView;
        this.contentLayout = contentLayout;
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * The editor screen's views (fragment_editor) under its root.
     */
    public static EditorOverlayBinding bind(View rootView) {
        // The root cast throws ClassCastException unless the root is a FrameLayout. The two
        // lookups are not checked, so a missing id leaves that field null.
        return new EditorOverlayBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.editorOverlayView), rootView.findViewById(R.id.contentLayout));
    }

}
