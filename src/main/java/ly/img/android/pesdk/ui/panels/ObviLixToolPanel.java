/*
 * Lets the user type text for an ObviLixLayerSettings layer. On attach it fills a multi-line field
 * from the active layer, or from text kept at the last detach, and it opens the keyboard once the
 * show animation ends without being cancelled. While attached, onGlobalLayout resizes the content
 * area, lifts the action bar into the area the keyboard leaves visible, and sets the field's line
 * count to fit the remaining space. A detach that is not immediate commits the trimmed text: it
 * creates a new layer, updates the edited one, or removes the edited layer when the text is empty.
 * An editor action not caused by a key event closes the panel by popping the tool from the menu
 * state.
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

import com.misavia.learning.R;

import app.text.design.RotatedDesignBase;
import geometry.RectFactory;
import helpers.ScreenUtils;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.CanvasSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigObviLix;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateObviLix;
import ly.img.android.pesdk.utils.PanelAnimatorListener;
import textinput.TextInputFilter;
import textinput.TextPaintHelper;
import app.ui.UiUtils;

public class ObviLixToolPanel extends AbstractToolPanel implements ViewTreeObserver.OnGlobalLayoutListener,
    TextView.OnEditorActionListener {
  public final UiStateObviLix obviLixState;
  /**
   * Set in onAttached only when the active layer is an ObviLixLayerSettings. While it is null, a
   * commit creates a new layer instead of editing one.
   */
  public ObviLixLayerSettings textLayer;
  public final LayerListSettings layerList;
  public EditText inputField;
  public View panelView;
  public View rootView;
  /**
   * Looked up from the window's root view rather than the panel, because the action bar sits
   * outside the panel.
   */
  public View actionBarView = null;
  public View contentView = null;
  /**
   * Holds the field's text from the last onDetached. A non-empty value replaces the layer's text
   * at the next attach.
   */
  public String pendingText = "";
  /**
   * Created in onAttached to mirror the field's typeface and size. onGlobalLayout uses it to
   * measure the height of one line.
   */
  public TextPaintHelper textPaintHelper;

  @Keep
  public ObviLixToolPanel(StateHandler stateHandler) {
    super(stateHandler);
    final UiConfigObviLix config = stateHandler.getStateModel(UiConfigObviLix.class);
    obviLixState = stateHandler.getStateModel(UiStateObviLix.class);
    layerList = stateHandler.getStateModel(LayerListSettings.class);
  }

  @Override
  public final Animator createExitAnimator(final View panel) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(ObjectAnimator.ofFloat(panel, "alpha", 1, 0)
        , ObjectAnimator.ofFloat(panel, "translationY", 0, panel.getHeight()));
    animatorSet.addListener(new PanelAnimatorListener(panel));
    animatorSet.setDuration(300);
    return animatorSet;
  }

  @Override
  public final Animator createShowAnimator(final View panel) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(ObjectAnimator.ofFloat(rootView, "alpha", 0, 1),
        ObjectAnimator.ofFloat(rootView, "translationY", rootView.getHeight(), 0));
    animatorSet.addListener(new PanelAnimatorListener(this.rootView));
    animatorSet.setDuration(300);
    animatorSet.addListener(new Animator.AnimatorListener() {
      // Android also calls onAnimationEnd after a cancel, so this flag lets the end handler hide
      // the keyboard instead of showing it.
      public boolean cancelled = false;

      @Override
      public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
          setKeyboardVisible(true);
        } else {
          setKeyboardVisible(false);
        }
      }

      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        this.cancelled = true;
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    return animatorSet;
  }

  /**
   * Removing the listener first means enabling twice never registers it twice. Disabling also puts
   * the field and the action bar back at translation 0.
   */
  public final void updateLayoutListener(boolean enable) {
    if (panelView != null) {
      panelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      if (enable) {
        panelView.getViewTreeObserver().addOnGlobalLayoutListener(this);
      } else {
        inputField.setTranslationY(0);
        if (actionBarView != null) {
          actionBarView.setTranslationY(0);
        }
      }
    }
  }

  /**
   * Does nothing until onAttached has found the field. Showing requests focus first, because the
   * soft input opens for the focused view. Hiding uses the field's window token.
   */
  public final void setKeyboardVisible(boolean visible) {
    if (inputField != null) {
      InputMethodManager imm = (InputMethodManager) inputField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

      if (visible) {
        inputField.requestFocusFromTouch();
        //noinspection ConstantConditions
        imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
      } else {
        //noinspection ConstantConditions
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
      }

    }
  }

  @Override
  public final void onAttached(Context context, View panelView) {
    super.onAttached(context, panelView);
    this.panelView = panelView;
    actionBarView = panelView.getRootView().findViewById(R.id.imglyActionBar);
    inputField = panelView.findViewById(R.id.textInputField);
    rootView = panelView.findViewById(R.id.rootView);
    contentView = panelView.findViewById(R.id.contentView);
    // The field starts at 5 lines. onGlobalLayout later replaces this with a count that fits the
    // visible space.
    inputField.setSingleLine(false);
    inputField.setLines(5);
    inputField.setFilters(new InputFilter[]{
        new TextInputFilter()
    });
    inputField.setOnEditorActionListener(this);

    String oldText = "";
    // Any other kind of selection leaves textLayer unchanged and starts with empty text unless
    // pendingText is set.
    AbsLayerSettings selectedLayer = layerList.activeLayer;
    if (selectedLayer instanceof ObviLixLayerSettings) {
      textLayer = ((ObviLixLayerSettings) selectedLayer);
      // The layer text is read through its delegated property
      oldText = textLayer.getText();
    }
    // Text kept from the previous detach takes priority over the layer's stored text.
    if (!pendingText.isEmpty()) {
      oldText = pendingText;
    }
    inputField.setText(oldText);
    // Places the cursor after the last character.
    inputField.setSelection(inputField.getText().length());

    updateLayoutListener(true);
    textPaintHelper = new TextPaintHelper();
    // The paint copies the field's typeface and size, so the line height measured in
    // onGlobalLayout matches the field.
    textPaintHelper.paint.setTypeface(inputField.getTypeface());
    textPaintHelper.paint.setTextSize(inputField.getTextSize());
  }

  @Override
  public final int onBeforeDetach(View view, boolean immediately) {
    super.onBeforeDetach(view, immediately);
    if (rootView != null) {
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(ObjectAnimator.ofFloat(rootView, "translationY", rootView.getTranslationY(), rootView
          .getMeasuredHeight()));

      animatorSet.addListener(new PanelAnimatorListener(view));

      animatorSet.setDuration(300);

      animatorSet.start();

    }
    updateLayoutListener(false);
    setKeyboardVisible(false);
    // An immediate detach skips the commit. The text stays in the field, and onDetached keeps it
    // in pendingText.
    if (!immediately && inputField != null) {
      String text = inputField.getText().toString().trim();
      if (!text.trim().isEmpty()) {
        if (textLayer == null) {
          StateHandler stateHandler = getStateHandler();
          UiStateObviLix obviLixState = stateHandler.getStateModel(UiStateObviLix.class);
          // The new layer's design asset is looked up by the id stored in the panel's UI state.
          RotatedDesignBase obviLix = stateHandler.getStateModel(AssetConfig.class)
              .getAssets(RotatedDesignBase.class).getAsset(obviLixState.getObviLixId());
          ObviLixLayerSettings newLayer = stateHandler
              .createSettingsModel(ObviLixLayerSettings.class, obviLix);
          newLayer.setText(text.toString());
          newLayer.setColor(this.obviLixState.getTextColor());
          CanvasSettings canvasSettings = stateHandler.getStateModel(CanvasSettings.class);
          // With auto-select on, the new layer is added and selected. Otherwise it is added and
          // saveEndState is called instead.
          if (canvasSettings.isAutoSelectSprites()) {
            layerList.addLayer(newLayer);
            layerList.selectLayer(newLayer);
          } else {
            layerList.addLayer(newLayer);
            saveEndState();
          }

        } else {
          // The edited layer keeps its identity. Only its text and color change, and it is then
          // selected again.
          textLayer.setText(text.toString());
          textLayer.setColor(obviLixState.getTextColor());
          layerList.selectLayer(textLayer);
        }
      } else if (textLayer != null) {
        // Empty text deletes the edited layer and clears textLayer, so the next commit creates a
        // new layer.
        layerList.removeLayer(textLayer);
        textLayer = null;
      }
    }

    // Matches the 300 ms slide-down started above.
    return 300;
  }

  @Override
  public final void onDetached() {
    // Keeps the untrimmed field text for the next attach.
    pendingText = inputField != null ? inputField.getText().toString() : null;
    View rootView1 = panelView != null ? panelView.getRootView() : null;
    View actionBarParentView = rootView1 != null ? rootView1.findViewById(R.id.imglyActionBar) : null;
    if (actionBarParentView != null) {
      // Undoes any upward shift that onGlobalLayout applied to the action bar.
      actionBarParentView.setTranslationY(0);
    }
  }

  @Override
  public final void onGlobalLayout() {
    if (panelView == null) {
      return;
    }
    // The visible rectangle of the window shrinks while the keyboard is open, and every size below
    // is derived from it.
    Rect visibleRect = ScreenUtils.getVisibleRect(panelView.getRootView());
    int[] vec = new int[2];
    panelView.getLocationOnScreen(vec);

    if (vec[1] < visibleRect.top) {
      vec[1] += visibleRect.top;
    }

    // The rectangle is recycled on this early return as well as at the end, so both exit paths
    // release it.
    if (inputField == null || actionBarView == null || contentView == null) {
      RectFactory.recycle(visibleRect);
      return;
    }

    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
    // For example, a visible height of 1200 and an action bar of 150 give content 1050.
    // requestLayout is called only when the height changes, because each layout pass triggers this
    // listener again.
    int contentHeight = (visibleRect.height() - actionBarView.getHeight());
    if (layoutParams.height != contentHeight) {
      layoutParams.height = contentHeight;
      contentView.requestLayout();
    }

    float actionBarY = ScreenUtils.getViewTop(actionBarView);
    float actionBarYBottom = actionBarY + actionBarView.getHeight();
    // Measures how far the bar's bottom extends below the visible area. For example, a bottom of
    // 1500 against a visible bottom of 1200 lifts the bar by 300. A negative result is clamped to
    // 0, so the bar never moves down.
    float outError = actionBarYBottom - visibleRect.bottom;
    actionBarView.setTranslationY(-Math.max(0, outError));

    //noinspection ResultOfMethodCallIgnored
    UiUtils.clampRectEdge(actionBarY + actionBarView.getTranslationY(), actionBarYBottom + actionBarView
        .getTranslationY(), visibleRect);

    float contentViewTop = ScreenUtils.getViewTop(contentView);
    // The content is pushed below the bar by their overlap, but only while the bar sits in the
    // upper half of the visible area.
    if (actionBarY < visibleRect.centerY()) {
      contentView.setTranslationY(Math.max(0, actionBarYBottom - contentViewTop));
    }
    int space = visibleRect.height() - actionBarView.getHeight();

    // Font metrics are cached on the helper after the first lookup
    TextPaintHelper paintHelper = this.textPaintHelper;
    Paint.FontMetrics fontMetrics = paintHelper.fontMetrics;
    if (fontMetrics == null) {
      fontMetrics = paintHelper.paint.getFontMetrics();
      paintHelper.fontMetrics = fontMetrics;
    }
    // One line takes bottom minus ascent, since ascent is negative. For example, 1050 px of space
    // and 60 px lines give 17 lines, and the result is never below 1.
    int minLineCount = Math.max(1, (int) (space / (fontMetrics.bottom - fontMetrics.ascent)));

    // Min and max lines are set together, so the field is exactly that many lines tall. Comparing
    // only with max lines keeps repeat layout passes from reapplying the same value.
    if (minLineCount != inputField.getMaxLines()) {
      inputField.setMinLines(minLineCount);
      inputField.setMaxLines(minLineCount);
    }

    RectFactory.recycle(visibleRect);
  }

  @Override
  public final int getLayoutResource() {
    return R.layout.imgly_panel_tool_text_design;
  }

  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // An Enter key event is left to the field, where it types a line break.
    if (event != null) {
      // Returning false leaves the key event to the field instead of consuming it.
      return false;
    }
    StateHandler stateHandler = getStateHandler();
    UiStateMenu menuState = stateHandler.getStateModel(UiStateMenu.class);
    // Popping the tool closes this panel, which leads to onBeforeDetach committing the text.
    // Returning true consumes the action.
    menuState.popTool(false);
    return true;
  }

}
