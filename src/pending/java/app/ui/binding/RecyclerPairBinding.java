/*
 * Holds two RecyclerViews and a TextView as public final references set by the constructor.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerPairBinding implements q7.a_2 {

    public final RecyclerView firstRecycler;

    public final TextView emptyText;

    public final RecyclerView secondRecycler;

    /**
     * Arguments map to first recycler, second recycler, then the TextView; the two recyclers share
     * a type, so swapping them compiles.
     */
    public RecyclerPairBinding(RecyclerView recyclerView, RecyclerView recyclerView2, TextView textView) {
        this.firstRecycler = recyclerView;
        this.secondRecycler = recyclerView2;
        this.emptyText = textView;
    }

}
