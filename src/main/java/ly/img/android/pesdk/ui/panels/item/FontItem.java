/*
 * Represents a font choice by identifier and title string, with no image, bound with
 * FontViewHolder and selectable. Equality and hash code depend only on the identifier, so two
 * items with the same identifier but different titles count as equal in sets and maps. The dirty
 * flag is read and written through the inherited isDirty field.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.misavia.learning.R;

import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.viewholder.FontViewHolder;

public class FontItem extends PanelItem {
  public static final Parcelable.Creator<FontItem> CREATOR = new Parcelable.Creator<FontItem>() {
    @Override
    public final FontItem createFromParcel(Parcel parcel) {
      return new FontItem(parcel);
    }

    @Override
    public final FontItem[] newArray(int i) {
      return new FontItem[i];
    }

  };

  public FontItem(String identifier, String stringResId) {
    super(identifier, stringResId, null);
  }

  public FontItem(Parcel parcel) {
    super(parcel);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
  }

  @NonNull
  @Override
  public Class<? extends ItemAdapter.ItemViewHolder> getViewHolderClass() {
    return FontViewHolder.class;
  }

  @Override
  public int getLayout() {
    return R.layout.imgly_list_item_font;
  }

  @Override
  public final boolean isDirty() {
    return isDirty;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  public final void setDirtyFlag(boolean isDirty) {
    this.isDirty = isDirty;
  }

  @Override
  public final boolean equals(Object o) {
    boolean isEqual;
    if (this == o) return true;
    // Comparing runtime classes rather than using instanceof keeps a FontItem from equaling a
    // FontPreviewItem with the same identifier.
    if (o == null || getClass() != o.getClass()) return false;

    FontItem fontItem = (FontItem) o;

    if (identifier != null) {
      isEqual = identifier.equals(fontItem.identifier);
    } else {
      isEqual = fontItem.identifier == null;
    }
    return isEqual;
  }

  @Override
  public final int hashCode() {
    // Matches equals: a null identifier hashes to 0 and equals only another null identifier.
    return identifier != null ? identifier.hashCode() : 0;
  }
}
