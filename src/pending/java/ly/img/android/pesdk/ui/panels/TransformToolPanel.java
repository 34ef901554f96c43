package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.misavia.learning.R;

import app.asset.Asset;
import assets.AssetFilter;
import geometry.CropRect;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.AdjustSlider;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

/**
 * Transform tool panel: the flip and rotate buttons, a ±45 slider and the crop option list, all
 * bound to TransformSettings d.
 */
public class TransformToolPanel extends AbstractToolPanel
  implements ly.img.android.pesdk.ui.adapter.ItemAdapter.ItemClickListener, View.OnClickListener, AdjustSlider.a_2 {
  public final AssetConfig f;
  public final UiConfigAspect e;
  public final TransformSettings d;

  public AdjustSlider i;
  public HorizontalListView j;
  public ly.img.android.pesdk.ui.adapter.ItemAdapter k;
  public ImageSourceView g;
  public ImageSourceView h;

  @Keep
  public TransformToolPanel(StateHandler stateHandler) {
    super(stateHandler);
    f = stateHandler.i0(AssetConfig.class);
    e = stateHandler.i0(UiConfigAspect.class);
    d = stateHandler.i0(TransformSettings.class);
  }

  @Override
  public final int getLayoutResource() {
    return R.layout.imgly_panel_tool_transform;
  }

  @Override
  public final Animator createExitAnimator(View panelView) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
      ObjectAnimator.ofFloat(panelView, "alpha", 1, 0),
      ObjectAnimator.ofFloat(panelView, "translationY", 0, panelView.getHeight()));
    animatorSet.addListener(new ly.img.android.pesdk.utils.d0_2(panelView));
    animatorSet.setDuration(300);
    return animatorSet;
  }

  @Override
  public final Animator createShowAnimator(View panelView) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
      ObjectAnimator.ofFloat(panelView, "alpha", 0, 1),
      ObjectAnimator.ofFloat(panelView, "translationY", panelView.getHeight(), 0));
    animatorSet.addListener(new ly.img.android.pesdk.utils.d0_2(panelView));
    // When UiStateMenu's k equals "imgly_tool_transform", the panel appears at once. Otherwise it
    // slides in over 300 ms.
    boolean isDefaultHandler =
      "imgly_tool_transform".equals(getStateHandler().j(UiStateMenu.class).k);
    animatorSet.setDuration(isDefaultHandler ? 0 : 300);
    return animatorSet;
  }

  @Override
  public final void onAttached(Context context, View rootView) {
    super.onAttached(context, rootView);

    // Paired with d.M(false, true) in onBeforeDetach. Keep the two calls together.
    d.M(true, true);
    i = rootView.findViewById(R.id.slider);
    j = rootView.findViewById(R.id.optionList);
    g = rootView.findViewById(R.id.buttonHorizontalFlip);
    h = rootView.findViewById(R.id.buttonRotateCCW);

    if (g != null) {
      g.setImageSource(ImageSource.create(R.drawable.imgly_icon_horizontal_flip_transform));
      g.setOnClickListener(this);
    }
    if (h != null) {
      h.setImageSource(ImageSource.create(R.drawable.imgly_icon_rotate));
      h.setOnClickListener(this);
    }
    // Slider range is -45 to 45. h() runs before the listener is set, so loading the initial value
    // does not call back into this panel.
    if (i != null) {
      i.setMin(-45);
      i.setMax(45);
      h();
      i.setChangeListener(this);
    }

    if (j != null) {
      k = new ly.img.android.pesdk.ui.adapter.ItemAdapter();
      k.setItems(e.r);
      // Preselects the list entry found by the id of the current T() asset.
      k.setSelection(e.r.S(d.T().getId()));
      k.itemClickListener = this;
      j.setAdapter(k);
    }

    // Called only when the slider view exists.
    if (i != null) {
      int[] location = new int[2];
      i.getLocationOnScreen(location);
      int y = location[1];
      updateStageOverlapping(y);
    }

  }

  /**
   * Syncs the slider from g0(). While e0() is true the value is negated, so 10 shows as -10.
   */
  public final void h() {
    if (d.e0()) {
      i.setValue(-d.g0());
    }
    else {
      i.setValue(d.g0());
    }
  }

  @Override
  public final Class<? extends Settings>[] getHistorySettings() {
    return new Class[] {
      TransformSettings.class
    };
  }

  @Override
  public final void onDetached() {
  }

  @Override
  public final int onBeforeDetach(View rootView, boolean usedForDisplay) {
    d.M(false, true);
    return super.onBeforeDetach(rootView, usedForDisplay);
  }

  @Override
  public final void onClick(View v) {
    if (v.getId() == R.id.buttonRotateCCW) {
      // step the rotation by 90 degrees, mirrored while the image is flipped
      int rotation = d.h0();
      int angle = 0;
      if (d.e0()) {
        switch (rotation) {
        case 0:
          angle = 90;
          break;
        case 90:
          angle = 180;
          break;
        case 180:
          angle = 270;
          break;
        }
      }
      else {
        switch (rotation) {
        case 0:
          angle = 270;
          break;
        case 90:
          angle = 0;
          break;
        case 180:
          angle = 90;
          break;
        case 270:
          angle = 180;
          break;
        }
      }
      d.t0(angle);
    }
    else if (v.getId() == R.id.buttonHorizontalFlip) {
      // Toggles from the current value, so two clicks return to the original orientation.
      boolean flipped = !d.e0();
      d.D.h(d, TransformSettings.y0[3], flipped);
      d.X.set(false);
      d.e("TransformSettings.HORIZONTAL_FLIP", false);
    }
  }

  @Override
  public final void onItemClick(ly.img.android.pesdk.ui.adapter.AdapterItem item) {
    ly.img.android.pesdk.ui.panels.item.a_2 panelItem = (ly.img.android.pesdk.ui.panels.item.a_2) item;
    AssetFilter assetFilter = panelItem.d(f.H(AssetFilter.class));
    if (assetFilter != null) {
      d.o0(assetFilter);
    }
    else if ("imgly_crop_reset".equals(panelItem.e())) {
      // reset crop, rotation and flip
      x10.l_2<Object>[] properties = TransformSettings.y0;
      d.u0.h(d, properties[9], Boolean.FALSE);
      d.v0.h(d, properties[10], Boolean.FALSE);
      // Rotation, aspect, flags and crop rect are all written before the ASPECT and CROP_RECT
      // names are passed to e().
      d.w0(0.0F);
      d.D.h(d, properties[3], Boolean.FALSE);
      d.X.set(false);
      d.e("TransformSettings.HORIZONTAL_FLIP", false);
      d.t0(0);
      d.B.h(d, properties[1], null);
      d.p0(-1.0);
      d.E.h(d, properties[4], Boolean.FALSE);
      d.U.h(d, properties[6], new CropRect(0.0, 0.0, 1.0, 1.0, 1.0));
      d.X.set(false);
      d.e("TransformSettings.ASPECT", false);
      d.e("TransformSettings.CROP_RECT", false);
    }
  }

  /**
   * Reselects the crop item for the current asset and scrolls near the end of the list. k and j
   * must already exist from onAttached, or this throws.
   */
  public final void g() {
    final Asset asset = d.T();
    final ly.img.android.pesdk.ui.panels.item.l_2 cropItem = e.r.S(asset.getId());

    // w0_2 items get the asset id and are refreshed in the adapter before being selected.
    if (cropItem instanceof ly.img.android.pesdk.ui.panels.item.w0_2) {
      ((ly.img.android.pesdk.ui.panels.item.w0_2) cropItem).c(asset.getId());
      k.updateItem(cropItem);
    }
    k.setSelection(cropItem);
    // Scrolls to two before i(): i() of 5 gives position 3, and i() of 1 is clamped to 0.
    j.scrollToPosition(Math.max(k.getSelectedIndex() - 2, 0));
  }
}
