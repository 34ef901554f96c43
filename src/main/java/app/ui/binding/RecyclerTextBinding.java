package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The four TextViews are assigned by position, first to fourth, whatever their declaration order.
 * Swapping two of them still compiles.
 */
public final class RecyclerTextBinding implements ViewBinding {
    public final TextView fourthText;
    public final TextView secondText;
    public final TextView firstText;
    public final TextView thirdText;
    public final View overlayView;
    public final RecyclerView recyclerView;

    /**
     * The RecyclerView comes first and the overlay View comes last. The TextViews sit in between,
     * in order.
     */
    public RecyclerTextBinding(RecyclerView recyclerView, TextView textView, TextView textView2, TextView textView3, TextView textView4, View view) {
        this.recyclerView = recyclerView;
        this.firstText = textView;
        this.secondText = textView2;
        this.thirdText = textView3;
        this.fourthText = textView4;
        this.overlayView = view;
    }

    @Override
    public View getRoot() {
        return (View) recyclerView.getParent();
    }
}
