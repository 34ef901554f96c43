package app.effects.ui;

import android.content.Context;
import android.view.View;

/**
 * Creates a view for the given Context.
 */
public interface ViewFactory {
    View createView(Context context);
}
