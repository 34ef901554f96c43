/*
 * Groups the views of a titled list screen: a title, a linear container, a RecyclerView and a
 * throbber. The constructor only stores references, and getRoot returns the outer
 * ConstraintLayout.
 */
package binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenriro.sdk.core.ui.widget.ThrobberView;

import androidx.viewbinding.ViewBinding;

public final class ThrobberListBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final TextView titleText;

    public final LinearLayout container;

    public final RecyclerView recyclerView;

    public final ThrobberView throbber;

    /**
     * Argument order differs from the field order: the root ConstraintLayout comes third, after
     * titleText and container, so positional callers must follow this order.
     */
    public ThrobberListBinding(TextView titleText,
                               LinearLayout container,
                               ConstraintLayout rootView,
                               RecyclerView recyclerView,
                               ThrobberView throbber) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.container = container;
        this.recyclerView = recyclerView;
        this.throbber = throbber;
    }

    /**
     * Returns the ConstraintLayout passed as the third constructor argument.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
