/*
 * Inflates the two-frame list layout and wraps its views. inflate builds the view tree and may
 * attach it to the parent. It then looks up the right frame and the list by ID under the root and
 * casts the root itself to the left frame. A missing view aborts with a NullPointerException
 * naming the ID that failed.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.ui.UiUtils;
import com.misavia.learning.R;

/**
 * Unlike the other bindings, this one has no rootView field; it holds two frames and a list, and
 * the left frame is the root of its layout, view_two_frame_list.
 */
public final class TwoFrameListBinding implements ViewBinding {

    public final FrameLayout leftFrame;

    public final FrameLayout rightFrame;

    public final RecyclerView list;

    public TwoFrameListBinding(FrameLayout leftFrame,
                               FrameLayout rightFrame,
                               RecyclerView list) {
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.list = list;
    }

    @Override
    public FrameLayout getRoot() {
        return leftFrame;
    }

    public static TwoFrameListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the inflated view itself, so it can be cast
        // to FrameLayout later. When attachToParent is true, parent must be non-null for the
        // addView below.
        View root = inflater.inflate(R.layout.view_two_frame_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // resId always holds the ID currently being looked up, so the exception names the failing
        // view; if rightFrame is found but the list is not, the message names R.id.list.
        int resId = R.id.rightFrame;
        FrameLayout rightFrame = (FrameLayout) UiUtils.findDescendantViewById(resId, root);
        if (rightFrame != null) {
            resId = R.id.list;
            RecyclerView list = (RecyclerView) UiUtils.findDescendantViewById(resId, root);
            if (list != null) {
                return new TwoFrameListBinding((FrameLayout) root, rightFrame, list);
            }
        }
        // Reached only when either lookup returns null. Since attaching happens before the
        // lookups, the inflated view may already be in the parent at this point.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(resId)));
    }
}
