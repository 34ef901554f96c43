/*
 * A layout that starts hidden and defers its setup to an ExpandableViewInit posted to its message
 * queue. setHeight forces a new height and requests layout on itself and every descendant.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ExpandableView extends RelativeLayout {
    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setVisibility(View.GONE);
        post(new ExpandableViewInit(this));
    }

    public void setHeight(int height) {
        // Needs layout params, so only call this once the view is in a parent; a height of 0 is
        // stored as 1.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (height == 0) {
            height = 1;
        }
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        relayoutRecursively(this);
    }

    public static void relayoutRecursively(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Depth first: every descendant requests layout before its parent does.
                relayoutRecursively(viewGroup.getChildAt(i));
            }
        }
        v.requestLayout();
    }
}
