/*
 * Task that TextOptionToolPanelCall queues on the main thread when the tool stack changes, and
 * from the init call when such a change is already pending. Running it only posts the panel to the
 * call context.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * When run, registers the TextOptionToolPanel with code 30 and the TextOptionVisibilityListener from TextOptionCallRegistry.
 */
public final class TextOptionLayerListTask extends ThreadUtils.ThreadTask {
  public final CallContext stateHolder;
  public final TextOptionToolPanel panel;

  public TextOptionLayerListTask(CallContext stateHandler, TextOptionToolPanel panel) {
    this.stateHolder = stateHandler;
    this.panel = panel;
  }

  @Override
  public final void run() {
    // The registry's single shared listener is passed here; no new listener is made per post.
    stateHolder.post(
      30,
      panel, TextOptionCallRegistry.visibilityListener);
  }
}
