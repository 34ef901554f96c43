package app.binding;

import androidx.appcompat.widget.AppCompatEditText;

public final class SearchFieldBinding implements q7.a_2 {
    public final AppCompatEditText inputField;

    /**
     * The only view kept; no root layout reference is stored.
     */
    public SearchFieldBinding(AppCompatEditText inputField) {
        this.inputField = inputField;
    }

}
