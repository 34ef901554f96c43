/*
 * Holds a checkbox and its label text under a constraint-layout root.
 */
package app.binding;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CheckableItemBinding implements ViewBinding {

    public final CheckBox checkBox;

    public final TextView label;

    public final ConstraintLayout root;

    /**
     * The title parameter is stored as label, and the three fields are final, so they never change
     * after construction.
     */
    public CheckableItemBinding(final ConstraintLayout root, final CheckBox checkBox, final TextView title) {
        this.root = root;
        this.checkBox = checkBox;
        this.label = title;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
