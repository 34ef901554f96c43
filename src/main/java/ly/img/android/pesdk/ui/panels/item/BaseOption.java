package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * An item for an action or option of a tool panel (undo, delete, flip...): the option's id, its
 * title resource and its icon.
 */
public abstract class BaseOption extends ThumbnailItem {
  public final int id;

  public BaseOption() {
    this(0, 0, null);
  }

  public BaseOption(int id, int titleRes) {
    this(id, titleRes, null);
  }

  public BaseOption(int id, @Nullable ImageSource icon) {
    this(id, 0, icon);
  }

  public BaseOption(int id, int titleRes, @Nullable ImageSource icon) {
    super(null, titleRes, icon);
    this.id = id;
  }

  public BaseOption(Parcel in) {
    super(in);
    id = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(id);
  }

  public int getId() {
    return id;
  }

  @Override
  public int getLayout() {
    return R.layout.imgly_list_item_option;
  }

  /** An option stays selected once clicked; the ones that only run an action say so. */
  @Override
  public boolean isSelectable() {
    return true;
  }
}
