package app.binding;

import android.view.View;
import android.widget.EditText;

import androidx.viewbinding.ViewBinding;

public final class DualInputBinding implements ViewBinding {
    public final EditText titleInput;

    public final EditText bodyInput;

    /**
     * Both are EditTexts; a swapped call still compiles.
     */
    public DualInputBinding(EditText titleInput, EditText bodyInput) {
        this.titleInput = titleInput;
        this.bodyInput = bodyInput;
    }

    /** The callers hand no root: it is the parent of the bound views. */
    @Override
    public View getRoot() {
        return (View) titleInput.getParent();
    }
}
