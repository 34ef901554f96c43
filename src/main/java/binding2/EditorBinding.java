package binding2;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import androidx.viewbinding.ViewBinding;

public final class EditorBinding implements ViewBinding {

    public final AppCompatImageButton closeButton;

    public final EditText inputField;

    public final View rootView;

    public final TextView titleView;

    /**
     * Takes root, title, close button and input in that order. No lookup happens here, so the
     * caller supplies every view.
     */
    public EditorBinding(View root, TextView title,
                          AppCompatImageButton close, EditText input) {
        this.rootView = root;
        this.titleView = title;
        this.closeButton = close;
        this.inputField = input;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
