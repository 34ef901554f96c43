/*
 * Holds the views of a dialog layout: a title, a subtitle and an action button inside a
 * constraint-layout root. The constructor only stores what it is given, and getRoot returns that
 * root for the ViewBinding contract.
 */
package app.binding;

import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActionDialogBinding implements ViewBinding {

    public ActionDialogBinding(
            final ConstraintLayout root,
            final TextView title,
            final Button actionButton,
            final TextView subtitle
    ) {
        this.root = root;
        this.title = title;
        this.actionButton = actionButton;
        this.subtitle = subtitle;
    }

    public final Button actionButton;

    public final ConstraintLayout root;

    public final TextView subtitle;

    public final TextView title;

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
