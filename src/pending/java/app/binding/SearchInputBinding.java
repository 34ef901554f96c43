package app.binding;

import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class SearchInputBinding implements q7.a_2 {

    public final ImageView clearButton;

    public final EditText input;

    public final ConstraintLayout root;

    /**
     * editText is stored as input and clearBtn as clearButton.
     */
    public SearchInputBinding(final ConstraintLayout root, final EditText editText, final ImageView clearBtn) {
        this.root = root;
        this.input = editText;
        this.clearButton = clearBtn;
    }
}
