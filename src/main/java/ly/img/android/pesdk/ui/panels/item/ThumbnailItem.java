package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.View;

import androidx.annotation.Nullable;

import core.AppContext;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.AdapterItem;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder;

/**
 * The base of the items that an ItemAdapter lists: a name, given as text or as a string resource,
 * and a thumbnail image. Subclasses name their layout and write their own fields after these.
 */
public abstract class ThumbnailItem implements AdapterItem {
  @Nullable
  private String name;
  private final int nameRes;
  @Nullable
  protected ImageSource thumbnailSource;
  protected boolean isDirty = false;

  public ThumbnailItem() {
    this(null, 0, null);
  }

  public ThumbnailItem(@Nullable String name) {
    this(name, 0, null);
  }

  public ThumbnailItem(int nameRes) {
    this(null, nameRes, null);
  }

  protected ThumbnailItem(@Nullable String name, int nameRes, @Nullable ImageSource thumbnailSource) {
    this.name = name;
    this.nameRes = nameRes;
    this.thumbnailSource = thumbnailSource;
  }

  public ThumbnailItem(Parcel in) {
    name = in.readString();
    nameRes = in.readInt();
    thumbnailSource = in.readParcelable(ImageSource.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeInt(nameRes);
    dest.writeParcelable(thumbnailSource, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /** The given text, else the string resource, else null. */
  @Nullable
  public String getName() {
    if (name == null && nameRes != 0) {
      return AppContext.context.getString(nameRes);
    }
    return name;
  }

  public void setName(@Nullable String name) {
    this.name = name;
  }

  @Nullable
  public ImageSource getThumbnailSource() {
    return thumbnailSource;
  }

  public void setThumbnailSource(@Nullable ImageSource thumbnailSource) {
    this.thumbnailSource = thumbnailSource;
  }

  public boolean hasThumbnail() {
    return thumbnailSource != null;
  }

  /** A static thumbnail is shown from its source directly; any other is drawn in the background. */
  public boolean hasStaticThumbnail() {
    return true;
  }

  @Nullable
  public Bitmap getThumbnailBitmap() {
    return getThumbnailBitmap(0);
  }

  /** The thumbnail decoded to fit a square of the given size in pixels. */
  @Nullable
  public Bitmap getThumbnailBitmap(int size) {
    return thumbnailSource == null ? null : thumbnailSource.getBitmap(size, size, true);
  }

  public abstract int getLayout();

  @Override
  public int getLayout(String flavor) {
    return getLayout();
  }

  @Override
  public Class<? extends ItemAdapter.ItemViewHolder> getViewHolderClass() {
    return DefaultViewHolder.class;
  }

  @Override
  public boolean isDirty() {
    return isDirty;
  }

  @Override
  public void setDirtyFlag(boolean value) {
    isDirty = value;
  }

  @Override
  public void onBind(View view) {
  }
}
