package spriteduration;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

/**
 * The sprite duration panel's calls. Kind 0: the history moves the undo and redo options; 1: the
 * video's start or stop moves the play option and the slider's controls; 2: the end of a drag
 * records a step; 3, the init call, does 0 and 1.
 */
public final class SpriteDurationPanelCall implements CallRegistry.CallHandler {
  public final int kind;

  public SpriteDurationPanelCall(int kind) {
    this.kind = kind;
  }

  @Override
  public final void call(CallContext context, Object target, boolean delayed) {
    SpriteDurationToolPanel panel = (SpriteDurationToolPanel) target;
    switch (kind) {
      case 0:
        panel.onMenuChanged(context.getStateModel(HistoryState.class));
        return;
      case 1:
        panel.onPlayStateChanged();
        panel.onMenuChanged(context.getStateModel(HistoryState.class));
        return;
      case 2:
        panel.onSettingsChangedEvents();
        return;
      default:
        panel.onMenuChanged(context.getStateModel(HistoryState.class));
        panel.onPlayStateChanged();
    }
  }
}
