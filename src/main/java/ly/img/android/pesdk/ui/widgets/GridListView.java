/*
 * A RecyclerView laid out as a vertical grid whose column count fits the width. The constructor
 * reads a minimum cell size from the GridListView styleable, starts with a PlaceholderAdapter and
 * turns off item animations. GridAutofitLayoutManager then sets the span count from the usable
 * width and that cell size on its first layout with a known size, and the adapter is cleared on
 * detach.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misavia.learning.R;

import ly.img.android.pesdk.ui.adapter.PlaceholderAdapter;

public class GridListView extends RecyclerView {
    public GridListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        TypedArray types = null;
        if (attrs != null) {
            types = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GridListView, 0, 0);
        }
        int minCellSize = -1;
        if (types != null) {
            // Index 0 of the styleable; it is -1 when the attribute or the whole attribute set is
            // absent, which the layout manager treats as unset.
            minCellSize = types.getDimensionPixelSize(0, -1);
            types.recycle();
        }
        setHasFixedSize(true);
        setAdapter(new PlaceholderAdapter());
        LinearLayoutManager gridAutofitLayoutManager = new GridAutofitLayoutManager(getContext(), minCellSize);
        gridAutofitLayoutManager.setOrientation(RecyclerView.VERTICAL);
        setLayoutManager(gridAutofitLayoutManager);
        setItemAnimator(null);
    }

    @Override
    public final void onDetachedFromWindow() {
        setAdapter(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    public class GridAutofitLayoutManager extends GridLayoutManager {
        public boolean needsColumnUpdate = true;
        public int minColumnWidth;

        public GridAutofitLayoutManager(Context context, int columnWidth) {
            super(context, 1);
            if (columnWidth <= 0) {
                // Unit 1 is dip, so an unset width becomes 48 dp, e.g. 96 px at density 2.
                columnWidth = (int) TypedValue.applyDimension(1, 48.0f, context.getResources().getDisplayMetrics());
            }
            // minColumnWidth starts at 0, so any positive width is stored here.
            if (columnWidth > 0 && columnWidth != this.minColumnWidth) {
                this.minColumnWidth = columnWidth;
                this.needsColumnUpdate = true;
            }
        }

        @Override
        public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            int paddingEnd;
            boolean canLayout = true;
            int width = getWidth();
            int height = getHeight();
            if (this.needsColumnUpdate) {
                // Width and height must both be positive before the span count is set; otherwise
                // it is retried on the next layout.
                if (this.minColumnWidth <= 0 || width <= 0) {
                    canLayout = false;
                }
                if (canLayout && height > 0) {
                    if (getOrientation() == RecyclerView.VERTICAL) {
                        paddingEnd = width - getPaddingRight() - getPaddingLeft();
                    } else {
                        paddingEnd = height - getPaddingTop() - getPaddingBottom();
                    }
                    // Usable width over minimum column width, rounded down and at least 1: 1080 px
                    // with no padding and 96 px columns gives 11 columns.
                    setSpanCount(Math.max(1, paddingEnd / this.minColumnWidth));
                    // Cleared once set, so later size changes keep the first span count.
                    this.needsColumnUpdate = false;
                }
            }
            super.onLayoutChildren(recycler, state);
        }
    }
}
