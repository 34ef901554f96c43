package binding;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import viewlayout.LayoutBinding;

/**
 * Unlike the other bindings, this one has no rootView field; it holds two frames and a list.
 */
public final class TwoFrameListBinding implements LayoutBinding {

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
}
