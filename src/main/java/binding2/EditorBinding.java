/*
 * Collects the search field's three views from an existing view tree and fails fast when any of
 * them is absent.
 */
package binding2;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import androidx.viewbinding.ViewBinding;

import app.ui.UiUtils;
import com.misavia.learning.R;

/**
 * The views of the editor's search field (layout view_editor_search): the text field, its clear
 * button and the cancel label.
 */
public final class EditorBinding implements ViewBinding {

    public final AppCompatImageButton editorSearchClearButton;

    public final EditText editorSearchTextView;

    /**
     * The view passed to bind, returned by getRoot.
     */
    public final View rootView;

    public final TextView editorSearchCancelButton;

    /**
     * Parameters come in the order cancel label, clear button, then text field.
     */
    public EditorBinding(View root, TextView title,
                          AppCompatImageButton close, EditText input) {
        this.rootView = root;
        this.editorSearchCancelButton = title;
        this.editorSearchClearButton = close;
        this.editorSearchTextView = input;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Searches root's descendants for the cancel label, clear button and text field in that order;
     * resId tracks the current lookup so the thrown NullPointerException names the first missing
     * ID.
     */
    public static EditorBinding bind(View root) {
        int resId = R.id.editorSearchCancelButton;
        TextView cancel = (TextView) UiUtils.findDescendantViewById(resId, root);
        if (cancel != null) {
            resId = R.id.editorSearchClearButton;
            AppCompatImageButton clear = (AppCompatImageButton) UiUtils.findDescendantViewById(resId, root);
            if (clear != null) {
                resId = R.id.editorSearchTextView;
                EditText input = (EditText) UiUtils.findDescendantViewById(resId, root);
                if (input != null) {
                    return new EditorBinding(root, cancel, clear, input);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(resId)));
    }
}
