/*
 * Builds a language row for the captions sheet. inflate creates the row from
 * captions_language_list_item, finds its check box and name text, and returns them bundled with
 * the root. There is no bind method, so only a freshly inflated row can be wrapped.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misavia.learning.R;

/**
 * A row of the captions sheet's language list: the language's name and its check box.
 */
public final class CaptionsLanguageListItemBinding implements ViewBinding {
    public final LinearLayout root;

    public final CheckBox checkBox;

    public final TextView languageTV;

    public CaptionsLanguageListItemBinding(LinearLayout root, CheckBox checkBox, TextView languageTV) {
        this.root = root;
        this.checkBox = checkBox;
        this.languageTV = languageTV;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static CaptionsLanguageListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.captions_language_list_item, parent, false);
        // The row is added to parent before its children are checked, so a failed check still
        // leaves it attached.
        if (attachToParent) {
            parent.addView(view);
        }
        // id tracks the lookup in progress, so the exception names checkBox if that is missing and
        // languageTV otherwise.
        int id = R.id.checkBox;
        CheckBox checkBox = ViewBindings.findChildViewById(view, id);
        if (checkBox != null) {
            id = R.id.languageTV;
            TextView languageTV = ViewBindings.findChildViewById(view, id);
            if (languageTV != null) {
                // The root must be a LinearLayout for this cast to succeed.
                return new CaptionsLanguageListItemBinding((LinearLayout) view, checkBox, languageTV);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
