/*
 * Binds the effects sheet: bind finds four views under the root one after another and builds the
 * binding only when all of them are there. The header is bound in turn as its own
 * DialogHeaderBinding. The fields are final, and getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;
import com.misavia.learning.R;

/**
 * Views of effects_v2_bottom_sheet: the header, the effects row, the apply-to-all button and the
 * snackbar anchor.
 */
public final class EffectsV2Binding implements ViewBinding {

    public final CustomFrameLayout rootView;

    public final DialogHeaderBinding header;

    public final RecyclerView itemList;

    public final TextView applyToAllView;

    public final View snackbarAnchor;

    public EffectsV2Binding(CustomFrameLayout rootView, DialogHeaderBinding header, RecyclerView itemList,
                            TextView applyToAllView, View snackbarAnchor) {
        this.rootView = rootView;
        this.header = header;
        this.itemList = itemList;
        this.applyToAllView = applyToAllView;
        this.snackbarAnchor = snackbarAnchor;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    // The first view that is missing is reported by its resource name.
    public static EffectsV2Binding bind(View rootView) {
        // id always holds the id tried last, so when a lookup fails, control falls through the
        // nested checks to the throw below with the failing id still in it. The header is found
        // under the id bottomActionsView.
        int id = R.id.bottomActionsView;
        View headerView = ViewBindings.findChildViewById(rootView, id);
        if (headerView != null) {
            // The header view is bound by DialogHeaderBinding.bind before the rest of the sheet is
            // looked up.
            DialogHeaderBinding header = DialogHeaderBinding.bind(headerView);
            id = R.id.itemList;
            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
            if (itemList != null) {
                id = R.id.applyToAllView;
                TextView applyToAllView = ViewBindings.findChildViewById(rootView, id);
                if (applyToAllView != null) {
                    id = R.id.snackbarAnchor;
                    View snackbarAnchor = ViewBindings.findChildViewById(rootView, id);
                    if (snackbarAnchor != null) {
                        // The root is cast rather than searched for, so it must be a
                        // CustomFrameLayout.
                        return new EffectsV2Binding((CustomFrameLayout) rootView, header, itemList, applyToAllView,
                                snackbarAnchor);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
