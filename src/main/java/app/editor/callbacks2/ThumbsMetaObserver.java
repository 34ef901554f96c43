/*
 * An observer for an event wrapper that carries video thumbnail metadata. On each change it reads
 * the wrapper's content once and, if that content is present, casts it and sets it on the editor
 * fragment's timeline container. A null wrapper or null content makes it return without changing
 * anything.
 */
package app.editor.callbacks2;

import androidx.lifecycle.Observer;

import app.ui2.SingleEvent;
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread;
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment;

public final class ThumbsMetaObserver<T> implements Observer {
    public final EditorV2Fragment editor;

    public ThumbsMetaObserver(EditorV2Fragment editorV2Fragment) {
        this.editor = editorV2Fragment;
    }

    @Override
    public final void onChanged(Object t) {
        SingleEvent singleEvent = (SingleEvent) t;
        if (singleEvent == null) {
            return;
        }
        Object content = singleEvent.getContentIfNotHandled();
        if (content == null) {
            return;
        }
        // The cast throws ClassCastException if the event holds any other type.
        ThumbCollectorThread.ResultVideoThumbsMeta resultVideoThumbsMeta = (ThumbCollectorThread.ResultVideoThumbsMeta) content;
        this.editor.getBinding().timelineContainerView.setThumbsMeta(resultVideoThumbsMeta);
    }
}
