package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import androidx.annotation.Nullable;

import app.asset.Asset;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;

/**
 * An item that stands for an asset of the editor (a filter, a frame, a sticker, a font...): the
 * asset's identifier, its name and its thumbnail.
 */
public abstract class PanelItem extends ThumbnailItem {
  @Nullable
  public final String identifier;

  public PanelItem(int nameRes, @Nullable String identifier, @Nullable ImageSource thumbnailSource) {
    super(null, nameRes, thumbnailSource);
    this.identifier = identifier;
  }

  public PanelItem(@Nullable String identifier, int nameRes) {
    super(null, nameRes, null);
    this.identifier = identifier;
  }

  public PanelItem(@Nullable String identifier, @Nullable String name, @Nullable ImageSource thumbnailSource) {
    super(name, 0, thumbnailSource);
    this.identifier = identifier;
  }

  public PanelItem(Parcel in) {
    super(in);
    identifier = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(identifier);
  }

  public String getId() {
    return identifier;
  }

  /** The asset that this item stands for, looked up by its identifier; null when there is none. */
  @Nullable
  public <T extends Asset> T getAsset(AssetConfig.AssetMap<T> assets) {
    return assets.getAsset(identifier);
  }
}
