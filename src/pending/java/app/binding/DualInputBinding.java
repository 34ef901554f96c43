package app.binding;

import android.widget.EditText;

public final class DualInputBinding implements q7.a_2 {
    public final EditText titleInput;

    public final EditText bodyInput;

    /**
     * Both are EditTexts; a swapped call still compiles.
     */
    public DualInputBinding(EditText titleInput, EditText bodyInput) {
        this.titleInput = titleInput;
        this.bodyInput = bodyInput;
    }

}
