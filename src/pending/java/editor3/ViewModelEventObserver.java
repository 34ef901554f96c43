/*
 * Consumes each delivered SingleEvent at most once: content already handled, or a null event, is
 * ignored. A ShowDialog action goes to the fragment's showConfirmDialog with its alert type and
 * both blocks. A DoActionNext action runs its onActionNext block, and any other action does
 * nothing.
 */
package editor3;

import androidx.lifecycle.Observer;
import app.editor.PlayerAction;
import app.ui2.SingleEvent;

/**
 * Observer that handles each [SingleEvent] once: shows a confirmation dialog
 * or runs the next action of the delivered [PlayerAction].
 */
public final class ViewModelEventObserver<T> implements Observer {
    /**
     * Holds the EditorFragment passed in, which receives the dialog requests.
     */
    public final EditorFragment viewModel;

    public ViewModelEventObserver(EditorFragment editorFragment) {
        this.viewModel = editorFragment;
    }

    @Override
    public final void onChanged(Object t) {
        PlayerAction content;
        SingleEvent singleEvent = (SingleEvent) t;
        if (singleEvent != null && (content = (PlayerAction) singleEvent.getContentIfNotHandled()) != null) {
            PlayerAction playerAction = content;
            EditorFragment.Factory factory = EditorFragment.Companion;
            if (playerAction instanceof PlayerAction.ShowDialog) {
                EditorFragment editorFragment = this.viewModel;
                PlayerAction.ShowDialog showDialog = (PlayerAction.ShowDialog) playerAction;
                editorFragment.showConfirmDialog(showDialog.alertType, showDialog.positiveBlock, showDialog.negativeBlock);
            } else if (playerAction instanceof PlayerAction.DoActionNext) {
                ((PlayerAction.DoActionNext) playerAction).onActionNext.invoke();
            }
        }
    }
}
