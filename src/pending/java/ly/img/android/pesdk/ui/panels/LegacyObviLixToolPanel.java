/*
 * Lets the user edit the text of a text design layer and pick its color while the soft keyboard is
 * open. onAttached fills the input field from the active layer, from savedText, or with empty
 * text, selects the matching color item, and registers the panel as a global layout listener.
 * onGlobalLayout then keeps the action bar and color list inside the visible area and sizes the
 * field's line count to that area. onBeforeDetach slides the panel out, hides the keyboard and,
 * unless the detach is a pop, writes the trimmed text and color into a layer. savedText carries
 * the typed text from one detach to the next attach of the same instance.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.misavia.learning.R;

import app.text.design.RotatedDesignBase;
import app.ui.UiUtils;
import text.TextMeasure;
import text.TextInputFilter;
import utils.LayoutUtils;
import core.AppContext;
import geometry.RectFactory;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.CanvasSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigObviLix;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateObviLix;
import ly.img.android.pesdk.ui.panels.item.j_2;
import ly.img.android.pesdk.utils.d0_2;

/**
 * Acts as its own global layout listener on parentView and as the editor action listener of
 * textInputField.
 */
public class LegacyObviLixToolPanel extends AbstractToolPanel
    implements ViewTreeObserver.OnGlobalLayoutListener, TextView.OnEditorActionListener {
  public final UiConfigObviLix uiConfig;
  public final LayerListSettings layerListSettings;
  public View rootView;
  public EditText textInputField;
  public View parentView;
  public View actionBar = null;
  public View contentView = null;
  public RecyclerView colorList;
  public ItemAdapter colorAdapter;
  /**
   * Color value set in onAttached. Each color item's d().e() is compared against it, and on detach
   * it is stored in UiStateObviLix.k and passed to w0.
   */
  public int initialSelection = 0;
  /**
   * Recreated on each attach. Its paint copies the field's typeface and text size so
   * onGlobalLayout can derive the height of one line.
   */
  public TextMeasure textMeasure;

  @Keep
  public LegacyObviLixToolPanel(StateHandler stateHandler) {
    super(stateHandler);

    uiConfig = stateHandler.j(UiConfigObviLix.class);
    layerListSettings = stateHandler.i0(LayerListSettings.class);
  }

  /**
   * Fades the given root out and slides it down by its own height over 300 ms.
   */
  @Override
  public final Animator createExitAnimator(View rootView) {
    AnimatorSet transitionSet = new AnimatorSet();
    transitionSet.playTogether(
        ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f),
        ObjectAnimator.ofFloat(rootView, "translationY", 0f, rootView.getHeight())
    );
    transitionSet.addListener(new d0_2(rootView));
    transitionSet.setDuration(300);
    return transitionSet;
  }

  /**
   * Animates the rootView field found in onAttached rather than the parameter, so onAttached must
   * already have run.
   */
  @Override
  public final Animator createShowAnimator(View rootView) {
    AnimatorSet transitionSet = new AnimatorSet();
    transitionSet.playTogether(
        ObjectAnimator.ofFloat(this.rootView, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(this.rootView, "translationY", this.rootView.getHeight(), 0f)
    );

    transitionSet.addListener(new d0_2(this.rootView));
    transitionSet.setDuration(300);
    // Shows the keyboard once the slide-in ends. Android calls onAnimationEnd after
    // onAnimationCancel too, so the flag keeps the keyboard hidden after a cancel.
    transitionSet.addListener(new Animator.AnimatorListener() {
      boolean cancelled = false;

      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        setKeyboardVisible(!cancelled);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        cancelled = true;
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    return transitionSet;
  }

  public String savedText = "";

  /**
   * The listener is removed first, so enabling twice never registers it twice. Disabling also
   * resets the field and action bar translations.
   */
  public final void setLayoutListenerEnabled(boolean enable) {
    if (parentView == null) {
      return;
    }
    parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    if (enable) {
      parentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    } else {
      textInputField.setTranslationY(0f);
      if (actionBar != null) {
        actionBar.setTranslationY(0f);
      }
    }
  }

  /**
   * Focus is requested before showSoftInput, because the input method attaches to the focused
   * view.
   */
  public final void setKeyboardVisible(boolean visible) {
    if (textInputField != null) {
      InputMethodManager service = (InputMethodManager) AppContext.getService(Context.INPUT_METHOD_SERVICE);
      if (visible) {
        textInputField.requestFocusFromTouch();
        service.showSoftInput(textInputField, InputMethodManager.SHOW_IMPLICIT);
      } else {
        service.hideSoftInputFromWindow(textInputField.getWindowToken(), 0);
      }
    }
  }

  public ObviLixLayerSettings obviLixSettings;

  @Override
  public final void onAttached(Context context, View rootView) {
    super.onAttached(context, rootView);

    parentView = rootView;

    // The action bar is searched from the window's root view rather than the panel's layout.
    actionBar = parentView.getRootView().findViewById(R.id.imglyActionBar);

    textInputField = rootView.findViewById(R.id.textInputField);
    this.rootView = rootView.findViewById(R.id.rootView);
    colorList = rootView.findViewById(R.id.rv_text_colors);
    contentView = rootView.findViewById(R.id.contentView);

    // Starts as a five-line multiline field. onGlobalLayout later replaces the line count with one
    // computed from the visible area.
    textInputField.setSingleLine(false);
    textInputField.setLines(5);
    InputFilter[] textInputFilters = {new TextInputFilter()};
    textInputField.setFilters(textInputFilters);
    textInputField.setOnEditorActionListener(this);

    String initialText = "";
    AbsLayerSettings layer = layerListSettings.v;
    if (layer instanceof ObviLixLayerSettings) {
      obviLixSettings = (ObviLixLayerSettings) layer;
      // An existing layer supplies both the color (p0) and the text (A0[4]). Otherwise the color
      // comes from UiStateObviLix.w() and the text starts empty.
      initialSelection = obviLixSettings.p0();
      initialText = (String) obviLixSettings.w0.g(obviLixSettings, ObviLixLayerSettings.A0[4]);
    } else {
      initialSelection = getStateHandler().j(UiStateObviLix.class).w();
    }

    // Text kept from the previous detach wins over the layer's text.
    if (!savedText.isEmpty()) {
      initialText = savedText;
    }
    textInputField.setText(initialText);
    // Puts the caret after the last character.
    textInputField.setSelection(textInputField.getText().length());

    setLayoutListenerEnabled(true);

    textMeasure = new TextMeasure();
    Paint textPaint = textMeasure.paint;
    textPaint.setTypeface(textInputField.getTypeface());
    textPaint.setTextSize(textInputField.getTextSize());

    colorAdapter = new ItemAdapter();
    colorAdapter.setItems(uiConfig.E());
    // Only the first item whose d().e() equals initialSelection is selected. If none matches,
    // nothing is selected and the list keeps its position.
    for (j_2 textColorItem : uiConfig.E()) {
      if (textColorItem.d().e() == initialSelection) {
        colorAdapter.setSelection(textColorItem);
        colorList.scrollToPosition(colorAdapter.indexOf(textColorItem));
        break;
      }
    }

    colorList.setAdapter(colorAdapter);
    colorAdapter.itemClickListener = new b2_2(this);
  }

  @Override
  public final int onBeforeDetach(View rootView, boolean isPopDetach) {
    // super's return value is ignored. This method always returns 300, the length of the slide-out
    // below.
    super.onBeforeDetach(rootView, isPopDetach);
    // A pop detach calls P(null) and skips the text commit further down.
    if (isPopDetach) {
      layerListSettings.P(null);
    }

    // Starts from the current translationY, so a panel raised for the keyboard still slides all
    // the way down.
    if (this.rootView != null) {
      AnimatorSet transitionSet = new AnimatorSet();
      transitionSet.playTogether(
          ObjectAnimator.ofFloat(this.rootView, "translationY",
              this.rootView.getTranslationY(), this.rootView.getMeasuredHeight())
      );
      transitionSet.addListener(new d0_2(rootView));
      transitionSet.setDuration(300);
      transitionSet.start();
    }

    // The layout listener and keyboard are shut off before the text is read, which also resets the
    // field and action bar translations.
    setLayoutListenerEnabled(false);
    setKeyboardVisible(false);

    getStateHandler().j(UiStateObviLix.class).k = initialSelection;

    if (!isPopDetach && textInputField != null) {
      // Trimmed text decides the case. For example, "   " counts as empty, so an existing layer is
      // passed to M and no new layer is made.
      String newText = textInputField.getText().toString().trim();

      int textColor = initialSelection;

      if (!newText.trim().isEmpty()) {
        ObviLixLayerSettings textText = this.obviLixSettings;
        // Without an existing layer, a design asset is looked up by ui.v() and a layer is obtained
        // through e. It is then given the text and color and passed to F, followed by P or
        // saveEndState depending on canvasSettings.E().
        if (textText == null) {
          StateHandler stateHandler = getStateHandler();
          UiStateObviLix ui = stateHandler.j(UiStateObviLix.class);
          AssetConfig assetConfig = stateHandler.j(AssetConfig.class);
          RotatedDesignBase obviLix = assetConfig.J(RotatedDesignBase.class,
              ui.v());
          textText = (ObviLixLayerSettings) stateHandler.e(ObviLixLayerSettings.class, obviLix);

          textText.A0(newText);
          textText.w0(textColor);
          CanvasSettings canvasSettings = stateHandler.j(CanvasSettings.class);
          if (canvasSettings.E()) {
            layerListSettings.F(textText);
            layerListSettings.P(textText);
          } else {
            layerListSettings.F(textText);
            saveEndState();
          }
        } else {
          // An existing layer is updated in place and then passed to P.
          textText.A0(newText);
          textText.w0(textColor);
          layerListSettings.P(obviLixSettings);
        }
      } else {
        ObviLixLayerSettings textText = this.obviLixSettings;
        if (textText != null) {
          layerListSettings.M(textText);
        }
      }
    }
    return 300;
  }

  @Override
  public final void onDetached() {
    // Keeps the untrimmed text for the next onAttached.
    savedText = textInputField != null ? textInputField.getText().toString() : null;
    View root = parentView != null ? parentView.getRootView() : null;
    View actionBar = root != null ? root.findViewById(R.id.imglyActionBar) : null;
    if (actionBar != null) {
      actionBar.setTranslationY(0f);
    }
  }

  @Override
  public final void onGlobalLayout() {
    if (parentView == null) {
      return;
    }
    // Visible window area. It is recycled on both exits of this method.
    final Rect rect = LayoutUtils.getVisibleRect(parentView.getRootView());

    int[] screenPos = new int[2];
    parentView.getLocationOnScreen(screenPos);
    int corrector = screenPos[1] < rect.top ? rect.top : 0;
    screenPos[1] += corrector;

    if (textInputField == null || actionBar == null || contentView == null) {
      RectFactory.recycle(rect);
      return;
    }

    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
    // For example, a visible height of 1200 with a 150 px action bar gives the content 1050.
    layoutParams.height = rect.height() - actionBar.getHeight();
    contentView.invalidate();

    final float actionBarStartY = LayoutUtils.getOffsetY(actionBar);
    final float actionBarEndY = actionBarStartY + actionBar.getHeight();

    float moveUpDelta;
    // Raises the action bar only when its bottom passes the visible bottom. A bottom at 1800
    // against a visible bottom of 1100 gives -700, while a bar already inside gives 0, never a
    // downward move.
    moveUpDelta = -Math.max(0, actionBarEndY - rect.bottom);
    actionBar.setTranslationY(moveUpDelta);

    UiUtils.clampRectEdge(actionBar.getTranslationY() + actionBarStartY, actionBar.getTranslationY() + actionBarEndY, rect);

    final float colorListStartY = LayoutUtils.getOffsetY(colorList);
    final float colorListEndY = colorListStartY + colorList.getHeight();

    moveUpDelta = -Math.max(0, colorListEndY - rect.bottom);
    colorList.setTranslationY(moveUpDelta);

    UiUtils.clampRectEdge(colorList.getTranslationY() + colorListStartY, colorList.getTranslationY() + colorListEndY, rect);

    final float contentViewStartY = LayoutUtils.getOffsetY(contentView);

    // When the action bar sits in the upper half of the visible area, the content is pushed down
    // to start below the bar's bottom.
    if (actionBarStartY < rect.centerY()) {
      contentView.setTranslationY(Math.max(0, actionBarEndY - contentViewStartY));
    }

    // Text UP AREA -----------
    float areaAboveActionBar = rect.height() - actionBar.getHeight();
    TextMeasure textMeasure1 = textMeasure;
    // Font metrics are measured once and cached on the measure object
    Paint.FontMetrics fontMetrics = textMeasure1.fontMetrics;
    if (fontMetrics == null) {
      fontMetrics = textMeasure1.paint.getFontMetrics();
      textMeasure1.fontMetrics = fontMetrics;
    }
    // ascent is negative, so this is the full line height. For example, an ascent of -40 and a
    // bottom of 10 give 50.
    float textHeight = fontMetrics.bottom - fontMetrics.ascent;

    // For example, 1050 / 50 gives 21 lines. The result is at least 1, and setting min and max
    // lines equal fixes the field to that height. The setters are skipped when the count is
    // unchanged, so no new layout is requested on each pass.
    int newMax = Math.max(1, (int) (areaAboveActionBar / textHeight));
    if (newMax != textInputField.getMaxLines()) {
      textInputField.setMinLines(newMax);
      textInputField.setMaxLines(newMax);
    }
    RectFactory.recycle(rect);
  }

  @Override

  public final int getLayoutResource() {
    return R.layout.imgly_panel_tool_text_design;
  }

  @Override
  public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
    // An Enter key event is left to the field, where it types a line break; an IME action calls
    // B(false) and is consumed.
    if (keyEvent != null) {
      return false;
    }
    // Any IME action calls B(false) on UiStateMenu.
    getStateHandler().j(UiStateMenu.class).B(false);
    return true;
  }
}
