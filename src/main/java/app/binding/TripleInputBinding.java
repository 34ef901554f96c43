/*
 * Holds three AppCompat edit fields in constructor order. getRoot takes the first field's parent
 * as the root; the other two fields are not required to share that parent.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

public final class TripleInputBinding implements ViewBinding {
    public final AppCompatEditText firstInput;

    public final AppCompatEditText secondInput;

    public final AppCompatEditText thirdInput;

    public TripleInputBinding(AppCompatEditText firstInput, AppCompatEditText secondInput,
            AppCompatEditText thirdInput) {
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
    }

    /** The callers hand no root: it is the parent of the bound views. */
    @Override
    public View getRoot() {
        // Null until firstInput is attached to a parent.
        return (View) firstInput.getParent();
    }
}
