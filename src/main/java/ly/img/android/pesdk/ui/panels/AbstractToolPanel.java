package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import editor.Feature;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * The panel of one tool. A ToolContainer shows it while its tool is on top of UiStateMenu's stack:
 * attach inflates the layout and runs the show animator, detach runs the exit animator and takes
 * the view away. Changes the panel makes are recorded in the history at the panel's level, so
 * that cancelling reverts them.
 */
public abstract class AbstractToolPanel {
  private final StateHandler stateHandler;
  private final HistoryState historyState;
  @Nullable
  private View panelView;
  private boolean isAttached = false;
  /** The screen y from which the panel covers the stage, or -1. */
  protected int stageOverlapping = -1;

  public AbstractToolPanel(StateHandler stateHandler) {
    this.stateHandler = stateHandler;
    this.historyState = stateHandler.getStateModel(HistoryState.class);
  }

  public StateHandler getStateHandler() {
    return stateHandler;
  }

  public abstract int getLayoutResource();

  /** The licensed feature that the panel needs, or null when it needs none. */
  @Nullable
  public Feature feature() {
    return null;
  }

  public boolean allowedByLicense() {
    Feature feature = feature();
    return feature == null || stateHandler.hasFeature(feature);
  }

  public boolean isCancelable() {
    return true;
  }

  public boolean isAcceptable() {
    return true;
  }

  public boolean isAttached() {
    return isAttached;
  }

  /** The settings whose changes the panel records in the history. */
  public Class<?>[] getHistorySettings() {
    return new Class<?>[0];
  }

  /** The history level of the panel's changes; the main menu's is 0. */
  public int getHistoryLevel() {
    return 1;
  }

  /** Inflates the layout into the container, shows it and records the state it starts from. */
  public final void attach(ViewGroup container) {
    Context context = container.getContext();
    View view = LayoutInflater.from(context).inflate(getLayoutResource(), container, false);
    panelView = view;
    preAttach(context, view);
    container.addView(view);
    isAttached = true;
    // The panel's level starts afresh, so that cancelling stops at what this visit started from.
    historyState.clearHistory(getHistoryLevel());
    saveLocalState();
    onAttached(context, view);
    // From now on the panel hears the events that its call registry names.
    stateHandler.registerListener(this);
    Animator showAnimator = createShowAnimator(view);
    if (showAnimator != null) {
      showAnimator.start();
    }
  }

  /** Called with the inflated view before it is added to the container. */
  public void preAttach(Context context, View panelView) {
  }

  public void onAttached(Context context, View panelView) {
  }

  public boolean canDetach() {
    return true;
  }

  /**
   * Takes the panel away: onBeforeDetach may ask for a delay in milliseconds, then the exit
   * animator runs and the view leaves its parent.
   */
  public final void detach(boolean revertChanges) {
    final View view = panelView;
    if (view == null) {
      return;
    }
    isAttached = false;
    panelView = null;
    stateHandler.unregisterListener(this);
    int delay = onBeforeDetach(view, revertChanges);
    onDetached();
    final Animator exitAnimator = createExitAnimator(view);
    final Runnable remove = new Runnable() {
      @Override
      public void run() {
        if (view.getParent() instanceof ViewGroup) {
          ((ViewGroup) view.getParent()).removeView(view);
        }
      }
    };
    view.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (exitAnimator == null) {
          remove.run();
          return;
        }
        exitAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            remove.run();
          }
        });
        exitAnimator.start();
      }
    }, delay);
  }

  /** Returns the delay in milliseconds before the panel's view leaves. */
  public int onBeforeDetach(View panelView, boolean revertChanges) {
    return 0;
  }

  public void onDetached() {
  }

  /** Called after the panel left the stack, once its changes are kept or reverted. */
  public void onDetach() {
  }

  public void onDetachPrevented(boolean revertChanges) {
  }

  public void refresh() {
  }

  /**
   * Tells from which screen y on the panel covers the editor's stage; -1 when it covers none.
   */
  public void updateStageOverlapping(int y) {
    stageOverlapping = y;
  }

  public Animator createShowAnimator(View panelView) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f));
    animatorSet.setDuration(300);
    return animatorSet;
  }

  public Animator createExitAnimator(View panelView) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f));
    animatorSet.setDuration(300);
    return animatorSet;
  }

  /** Records the current values of the panel's settings as a step of its history level. */
  public void saveLocalState() {
    historyState.recordHistory(getHistoryLevel(), getHistorySettings());
  }

  /** Records the values that the panel leaves behind in the level below its own. */
  public void saveEndState() {
    historyState.recordHistory(Math.max(getHistoryLevel() - 1, 0), getHistorySettings());
  }

  public void undoLocalState() {
    historyState.undo(getHistoryLevel());
  }

  public void redoLocalState() {
    historyState.redo(getHistoryLevel());
  }

  /**
   * Goes back to the values the panel started from, changes since its last step included (they
   * are recorded as a step first, so that undo reaches past them).
   */
  public void revertChanges() {
    saveLocalState();
    while (historyState.canUndo(getHistoryLevel())) {
      historyState.undo(getHistoryLevel());
    }
  }
}
