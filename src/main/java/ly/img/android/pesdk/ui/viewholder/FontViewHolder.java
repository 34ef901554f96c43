/*
 * Shows a font item as sample text drawn in its own font, with the item's name as a label, and
 * marks selection on the content frame. The font is looked up in the shared asset config. A
 * resolved font is applied in the quick bind, and createAsyncData loads the typeface in the
 * background for the second bind. Clicks report the item click before the selection.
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
import ly.img.android.pesdk.ui.panels.item.FontItem;

/**
 * The holder that is specialised in showing items for the {@link FontItem}.
 *
 */
@Keep
public class FontViewHolder extends ItemAdapter.ItemViewHolder<FontItem, Typeface> implements View.OnClickListener {

  private final TextView textView;
  private final TextView labelView;
  private final View contentHolder;
  private AssetConfig assetConfig;

  @Keep
  public FontViewHolder(View itemView) {
    super(itemView);
    textView = itemView.findViewById(R.id.text);
    labelView = itemView.findViewById(com.misavia.learning.R.id.label);
    contentHolder = itemView.findViewById(com.misavia.learning.R.id.contentHolder);
    contentHolder.setOnClickListener(this);
    // Looked up once here; every later lookup of the font asset goes through this config.
    assetConfig = stateHandler.getStateModel(AssetConfig.class);
  }

  @Override
  public void onClick(View v) {
    dispatchOnItemClick();
    dispatchSelection();
  }

  @Override
  public Typeface createAsyncData(FontItem item) {
    FontAsset font = item.getAsset(assetConfig.getAssets(FontAsset.class));
    // The returned typeface is passed on as the async data, but the second bindData reloads it
    // from the asset rather than using it.
    return font.loadTypeface();
  }

  @Override
  public void bindData(FontItem item) {
    FontAsset font = item.getAsset(assetConfig.getAssets(FontAsset.class));
    // Until the font is resolved, the text keeps whatever typeface the view already had.
    if (font.isResolved()) {
      textView.setTypeface(font.loadTypeface());
    }
    textView.setText(com.misavia.learning.R.string.pesdk_text_button_fontPreview);
    labelView.setText(item.getName());
  }

  @Override
  public void bindData(FontItem item, Typeface asyncTypeface) {
    super.bindData(item, asyncTypeface);
    FontAsset font = item.getAsset(assetConfig.getAssets(FontAsset.class));
    // Loads the typeface again from the asset looked up from the item, instead of using the
    // asyncTypeface parameter.
    textView.setTypeface(font.loadTypeface());
  }

  @Override
  public void setSelectedState(boolean selected) {
    // Only the content frame shows selection; the item view keeps its size.
    contentHolder.setSelected(selected);
  }
}
