/*
 * Variant 0 calls z on the VideoState when "TrimSettings.MIN_TIME" is dispatched. Any other
 * variant passes an AcceptButton to dispatcher.scheduleCall with AcceptButtonCallRegistry.updater.
 * Variant 1 checks four groups of change flags for a FrameOptionToolPanel and posts one
 * main-thread task for each group that changed: l_2 for history, m_2 for layers, n_2 for the frame
 * config and o_2 for the tool stack. The groups are checked independently of each other.
 */
package app.editor.callbacks;

import app.events.CallContext;
import app.events.CallRegistry.CallHandler;
import app.editor.buttons.AcceptButtonCallRegistry;
import app.editor.buttons.AcceptButtonUpdater;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.ui.panels.k_2;
import ly.img.android.pesdk.ui.panels.l_2;
import ly.img.android.pesdk.ui.panels.m_2;
import ly.img.android.pesdk.ui.panels.n_2;
import ly.img.android.pesdk.ui.panels.o_2;
import ly.img.android.pesdk.ui.panels.p_2;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class TrimMinCallback implements CallHandler {
    public final int variant;

    public TrimMinCallback(final int variant) {
        this.variant = variant;
    }

    @Override
    public final void call(final CallContext dispatcher, final Object t, final boolean sync) {
        switch (variant) {
            case 0: {
                final VideoState videoState = (VideoState) t;
                videoState.z();
                return;
            }
            case 1: {
                // Reading the field makes sure the registry class is initialized.
                final k_2 initCall = p_2.a;
                final FrameOptionToolPanel panel = (FrameOptionToolPanel) t;
                // Any of UNDO, REDO or HISTORY_CREATED posts one l_2. Because || stops at the
                // first flag that is set, two history flags changing together still post a single
                // task.
                if (dispatcher.hasChanged("HistoryState.UNDO") || dispatcher.hasChanged("HistoryState.REDO") || dispatcher.hasChanged("HistoryState.HISTORY_CREATED")) {
                    ThreadUtils.runOnMainThread(new l_2(dispatcher, panel));
                }
                // Separate ifs, not else-if. For example, an undo plus a layer list change in one
                // call posts l_2 and then m_2, in that order.
                if (dispatcher.hasChanged("LayerListSettings.LAYER_LIST") || dispatcher.hasChanged("LayerListSettings.SELECTED_LAYER")) {
                    ThreadUtils.runOnMainThread(new m_2(panel));
                }
                if (dispatcher.hasChanged("FrameSettings.FRAME_CONFIG")) {
                    ThreadUtils.runOnMainThread(new n_2(panel));
                }
                // o_2, like l_2, is also given the dispatcher, while m_2 and n_2 get only the
                // panel.
                if (dispatcher.hasChanged("UiStateMenu.TOOL_STACK_CHANGED")) {
                    ThreadUtils.runOnMainThread(new o_2(dispatcher, panel));
                }
                return;
            }
            default: {
                // The same scheduling as the default branches of TrimEndCallback and
                // TrimMaxCallback; sync is not checked.
                final AcceptButtonUpdater updater = AcceptButtonCallRegistry.updater;
                dispatcher.scheduleCall(30, (AcceptButton) t, updater);
                return;
            }
        }
    }
}
