/*
 * Shows a font choice as a fixed preview text drawn in that font, with the item's name underneath.
 * The font asset is looked up in the shared asset config. A font that is already resolved is
 * applied at once. Otherwise the typeface is loaded in createAsyncData and applied when the second
 * bindData runs.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.horcrux.svg.R;

import app.asset.FontAsset;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.panels.item.FontPreviewItem;

/**
 * The holder that is specialised in showing items for the {@link FontPreviewItem}.
 *
 */
@Keep
public class FontPreviewViewHolder extends ItemAdapter.ItemViewHolder<FontPreviewItem, Typeface> implements View.OnClickListener {

  private final TextView textView;
  private final TextView labelView;
  private final View contentHolder;
  private AssetConfig assetConfig;

  @Keep
  public FontPreviewViewHolder(View itemView) {
    super(itemView);
    textView = itemView.findViewById(R.id.text);
    labelView = itemView.findViewById(com.misavia.learning.R.id.label);
    contentHolder = itemView.findViewById(com.misavia.learning.R.id.contentHolder);
    contentHolder.setOnClickListener(this);
    // stateHandler comes from the base holder; the asset config is read once here and reused by
    // every bind.
    assetConfig = stateHandler.getStateModel(AssetConfig.class);
  }

  @Override
  public void onClick(View v) {
    // Unlike the colour and thumbnail holders, the click is dispatched before the selection.
    dispatchOnItemClick();
    dispatchSelection();
  }

  @Override
  public Typeface createAsyncData(FontPreviewItem item) {
    FontAsset font = item.getAsset(assetConfig.getAssets(FontAsset.class));
    // Runs as the background step, so a slow typeface load does not hold up the first bind.
    return font.loadTypeface();
  }

  @Override
  public void bindData(FontPreviewItem item) {
    FontAsset font = item.getAsset(assetConfig.getAssets(FontAsset.class));
    // An unresolved font leaves the view's current typeface until the async typeface arrives.
    if (font.isResolved()) {
      textView.setTypeface(font.loadTypeface());
    }
    textView.setText(com.misavia.learning.R.string.pesdk_text_button_fontPreview);
    labelView.setText(item.getName());
  }

  @Override
  public void bindData(FontPreviewItem item, Typeface asyncTypeface) {
    // Calls the base implementation first, then applies the typeface that was loaded in the
    // background.
    super.bindData(item, asyncTypeface);
    textView.setTypeface(asyncTypeface);
  }

  @Override
  public void setSelectedState(boolean selected) {
    contentHolder.setSelected(selected);
  }
}
