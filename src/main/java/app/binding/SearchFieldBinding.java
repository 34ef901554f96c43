package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

public final class SearchFieldBinding implements ViewBinding {
    public final AppCompatEditText inputField;

    /**
     * The only view kept; no root layout reference is stored.
     */
    public SearchFieldBinding(AppCompatEditText inputField) {
        this.inputField = inputField;
    }

    /** The callers hand no root: it is the parent of the bound views. */
    @Override
    public View getRoot() {
        return (View) inputField.getParent();
    }
}
