/*
 * Runs each player action the editor model sends as a single event: a dialog request opens a
 * confirmation dialog on the fragment with the action's positive and negative blocks, and a
 * next-step request runs its callback. A null event or a null content returns without doing
 * anything.
 */
package editorui;

import app.editor.PlayerAction;
import app.ui2.SingleEvent;
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs player actions from single events: it either shows a confirmation dialog or invokes the
 * next-step callback.
 */
public final class ExportEventHandler implements Function1<SingleEvent<PlayerAction>, Unit> {
    public final EditorV2Fragment editor;

    public ExportEventHandler(EditorV2Fragment editorV2Fragment) {
        this.editor = editorV2Fragment;
    }

    @Override
    public final Unit invoke(SingleEvent<PlayerAction> singleEvent) {
        if (singleEvent == null) {
            return Unit.INSTANCE;
        }
        // A null content, as from an event already handled, is skipped like a null event.
        PlayerAction playerAction = singleEvent.getContentIfNotHandled();
        if (playerAction == null) {
            return Unit.INSTANCE;
        }
        EditorV2Fragment editorV2Fragment = this.editor;
        // PlayerAction kinds other than these two are ignored.
        if (playerAction instanceof PlayerAction.ShowDialog) {
            PlayerAction.ShowDialog showDialog = (PlayerAction.ShowDialog) playerAction;
            // The two blocks are passed on to the dialog; none is run here.
            editorV2Fragment.showConfirmationDialog(showDialog.getAlertType(), showDialog.getPositiveBlock(), showDialog.getNegativeBlock());
        } else if (playerAction instanceof PlayerAction.DoActionNext) {
            ((PlayerAction.DoActionNext) playerAction).getOnActionNext().invoke();
        }
        return Unit.INSTANCE;
    }
}
