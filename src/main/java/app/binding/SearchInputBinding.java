/*
 * Holds a text input and its clear icon under a constraint-layout root.
 */
package app.binding;

import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SearchInputBinding implements ViewBinding {

    public final ImageView clearButton;

    public final EditText input;

    public final ConstraintLayout root;

    /**
     * editText is stored as input and clearBtn as clearButton. Nothing in this class wires the
     * icon to the input.
     */
    public SearchInputBinding(final ConstraintLayout root, final EditText editText, final ImageView clearBtn) {
        this.root = root;
        this.input = editText;
        this.clearButton = clearBtn;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
