package app.editor.callbacks2;

import androidx.lifecycle.Observer;

import app.editor.PlayerAction;
import app.ui2.SingleEvent;
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment;

/**
 * Runs player actions from single events: it either shows a confirmation dialog or invokes the
 * next-step callback.
 */
public final class EffectStateObserver<T> implements Observer {
    public final EditorV2Fragment editor;

    public EffectStateObserver(EditorV2Fragment editorV2Fragment) {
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
        PlayerAction playerAction = (PlayerAction) content;
        EditorV2Fragment.Companion companion = EditorV2Fragment.Companion;
        EditorV2Fragment editorV2Fragment = this.editor;
        editorV2Fragment.getClass();
        // PlayerAction kinds other than these two are ignored.
        if (playerAction instanceof PlayerAction.ShowDialog) {
            PlayerAction.ShowDialog showDialog = (PlayerAction.ShowDialog) playerAction;
            editorV2Fragment.showConfirmationDialog(showDialog.alertType, showDialog.positiveBlock, showDialog.negativeBlock);
        } else if (playerAction instanceof PlayerAction.DoActionNext) {
            ((PlayerAction.DoActionNext) playerAction).onActionNext.invoke();
        }
    }
}
