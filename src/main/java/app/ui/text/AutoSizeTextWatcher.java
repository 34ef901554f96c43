package app.ui.text;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenriro.sdk.core.ui.widget.AutoSizeEditText;

/**
 * When the edit text is not ignoring changes, keeps the text from before each edit as its original
 * text and then updates its text size.
 */
public final class AutoSizeTextWatcher implements TextWatcher {

    public final AutoSizeEditText editText;

    public AutoSizeTextWatcher(final AutoSizeEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!editText.getIgnoreTextChange()) {
            editText.setOriginalText(String.valueOf(s));
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!editText.getIgnoreTextChange()) {
            editText.updateTextSize();
        }
        // Cleared after every change, so a set flag skips exactly one edit.
        editText.setIgnoreTextChange(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
