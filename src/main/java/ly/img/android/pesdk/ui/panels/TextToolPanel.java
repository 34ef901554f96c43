/*
 * The panel runs in three steps that share textLayer. onAttached binds the input field and records
 * the active text layer. The show animator fades and slides the panel in, then opens the keyboard.
 * onBeforeDetach hides the keyboard and, unless the change is reverted, commits or discards the
 * typed text before the exit animation runs. Pressing the keyboard's action key pops this tool
 * from the menu stack.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.CanvasSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.utils.PanelAnimatorListener;
import textinput.TextInputFilter;

/**
 * Text entry panel of the text tool (imgly_tool_text), in the text design panel's layout. It
 * edits the selected text layer, or makes a new one when no text is selected; on accept the typed
 * text becomes the layer's text (a new layer takes the style last used in the text options, else
 * the text config's defaults), and an empty text removes an edited layer.
 */
public class TextToolPanel extends AbstractToolPanel implements TextView.OnEditorActionListener {
  private final LayerListSettings layerList;
  private final UiConfigText config;
  private final UiStateText uiStateText;
  /**
   * Null when the active layer was not a text layer at attach time. On detach this chooses between
   * making a new layer and editing this one.
   */
  public TextLayerSettings textLayer;
  public EditText inputField;
  public View rootView;

  @Keep
  public TextToolPanel(StateHandler stateHandler) {
    super(stateHandler);
    layerList = stateHandler.getStateModel(LayerListSettings.class);
    config = stateHandler.getStateModel(UiConfigText.class);
    uiStateText = stateHandler.getStateModel(UiStateText.class);
  }

  @Override
  public final int getLayoutResource() {
    return R.layout.imgly_panel_tool_text_design;
  }

  @Override
  public final void onAttached(Context context, View panelView) {
    super.onAttached(context, panelView);
    inputField = panelView.findViewById(R.id.textInputField);
    rootView = panelView.findViewById(R.id.rootView);
    // The field takes several lines and is five lines high, and every edit goes through
    // TextInputFilter.
    inputField.setSingleLine(false);
    inputField.setLines(5);
    inputField.setFilters(new android.text.InputFilter[]{new TextInputFilter()});
    inputField.setOnEditorActionListener(this);
    AbsLayerSettings selectedLayer = layerList.activeLayer;
    textLayer = selectedLayer instanceof TextLayerSettings ? (TextLayerSettings) selectedLayer : null;
    inputField.setText(textLayer != null ? textLayer.getText() : "");
    // The cursor starts after any existing text, so typing adds to the end.
    inputField.setSelection(inputField.getText().length());
  }

  @Override
  public final Animator createShowAnimator(View panel) {
    AnimatorSet animatorSet = new AnimatorSet();
    // rootView starts one full height below its resting place and fully transparent, then rises
    // and fades in.
    animatorSet.playTogether(ObjectAnimator.ofFloat(rootView, "alpha", 0, 1),
        ObjectAnimator.ofFloat(rootView, "translationY", rootView.getHeight(), 0));
    animatorSet.addListener(new PanelAnimatorListener(rootView));
    // The keyboard opens once the panel is in.
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        setKeyboardVisible(true);
      }
    });
    animatorSet.setDuration(300);
    return animatorSet;
  }

  @Override
  public final Animator createExitAnimator(View panel) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(ObjectAnimator.ofFloat(panel, "alpha", 1, 0),
        ObjectAnimator.ofFloat(panel, "translationY", 0, panel.getHeight()));
    animatorSet.addListener(new PanelAnimatorListener(panel));
    animatorSet.setDuration(300);
    return animatorSet;
  }

  /**
   * This does nothing until onAttached has set the field. Focus is requested before showing,
   * because the soft keyboard opens for the focused view.
   */
  public final void setKeyboardVisible(boolean visible) {
    if (inputField != null) {
      InputMethodManager imm = (InputMethodManager) inputField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (visible) {
        inputField.requestFocusFromTouch();
        imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
      } else {
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
      }
    }
  }

  @Override
  public final int onBeforeDetach(View view, boolean revertChanges) {
    super.onBeforeDetach(view, revertChanges);
    // The keyboard is hidden whether the changes are kept or reverted.
    setKeyboardVisible(false);
    // A cancel applies nothing; whitespace alone counts as no text.
    if (!revertChanges && inputField != null) {
      String text = inputField.getText().toString().trim();
      if (!text.isEmpty()) {
        if (textLayer == null) {
          // Each part of the style falls back on its own. For example, a text colour picked
          // earlier but no background colour gives that text colour on the config's default
          // background.
          TextLayerSettings.Style style = new TextLayerSettings.Style(
              uiStateText.textColor != null ? uiStateText.textColor : config.getDefaultTextColor(),
              uiStateText.backgroundColor != null ? uiStateText.backgroundColor : config.getDefaultTextBackgroundColor(),
              uiStateText.alignment != null ? uiStateText.alignment : config.getDefaultTextAlignmentValue());
          TextLayerSettings newLayer = getStateHandler().createSettingsModel(TextLayerSettings.class, text, style);
          layerList.addLayer(newLayer);
          // With auto-select on, the new layer becomes the selection. Otherwise it stays
          // unselected and the end state is saved here instead.
          if (getStateHandler().getStateModel(CanvasSettings.class).isAutoSelectSprites()) {
            layerList.selectLayer(newLayer);
          } else {
            saveEndState();
          }
        } else {
          // The existing layer takes the trimmed text and is selected again.
          textLayer.setText(text);
          layerList.selectLayer(textLayer);
        }
      } else if (textLayer != null) {
        // An edited layer cleared to empty or whitespace is removed. Empty text with no layer
        // changes nothing.
        layerList.removeLayer(textLayer);
      }
    }
    // This returns 300, the same value as both animators' durations.
    return 300;
  }

  @Override
  public final void onDetached() {
    // The reference to the edited layer is dropped once the panel is gone.
    textLayer = null;
  }

  /** The keyboard's done key accepts the text. */
  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // An IME action arrives with a null event. A call that carries a key event, such as a hardware
    // Enter, is left unconsumed here.
    if (event != null) {
      return false;
    }
    getStateHandler().getStateModel(UiStateMenu.class).popTool(false);
    return true;
  }
}
