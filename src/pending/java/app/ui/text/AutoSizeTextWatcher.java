package app.ui.text;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenriro.sdk.core.ui.widget.AutoSizeEditText;

/**
 * When editText.p is false, keeps the text from before each edit in editText.o and then calls
 * editText.f().
 */
public final class AutoSizeTextWatcher implements TextWatcher {

    public final AutoSizeEditText editText;

    public AutoSizeTextWatcher(final AutoSizeEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!editText.p) {
            editText.o = String.valueOf(s);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!editText.p) {
            editText.f();
        }
        // Cleared after every change, so a set p skips exactly one edit.
        editText.p = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
