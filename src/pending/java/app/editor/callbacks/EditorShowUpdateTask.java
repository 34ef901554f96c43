/*
 * Task run through ThreadUtils. It takes a PooledRect from obtain, passes it to state.x, passes it
 * with state.z() and false to state.v, and then calls recycle on it.
 */
package app.editor.callbacks;

import app.geometry.PooledRect;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class EditorShowUpdateTask extends ThreadUtils.f_2 {
    public final EditorShowState state;

    public EditorShowUpdateTask(final EditorShowState state) {
        this.state = state;
    }

    @Override
    public final void run() {
        final PooledRect imageRect = PooledRect.obtain();
        state.x(imageRect);
        state.v(imageRect, state.z(), false);
        // recycle comes last, after v has returned, so nothing in this method uses the rect after
        // it is recycled.
        imageRect.recycle();
    }
}
