/*
 * A callback that receives the chosen Uris together with an editor launch mode.
 */
package app.effects.ui;

import android.net.Uri;

import app.background.EditorLaunchMode;

import java.util.List;

public interface SelectionListener {
    void onItemsSelected(EditorLaunchMode mode, List<? extends Uri> items);
}
