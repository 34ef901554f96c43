/*
 * Wraps one BlendMode constant as a selectable list entry, using the constant's name as the item's
 * string identifier and passing the int argument on to PanelItem. Two items are equal when they
 * are the same class and hold the same constant. The mode travels through a Parcel as its ordinal,
 * with -1 standing for null.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import com.misavia.learning.R;

import blend.BlendMode;
import ly.img.android.pesdk.ui.adapter.ItemAdapter.ItemViewHolder;
import ly.img.android.pesdk.ui.viewholder.BlendModeViewHolder;

/**
 * Item representing a blend mode.
 */
public final class BlendModeItem extends PanelItem {

    public static final Creator<BlendModeItem> CREATOR = new Creator<BlendModeItem>() {
        public final BlendModeItem createFromParcel(Parcel source) {
            return new BlendModeItem(source);
        }

        public final BlendModeItem[] newArray(int size) {
            return new BlendModeItem[size];
        }
    };
    /**
     * The Blend mode value.
     */
    public final BlendMode blendMode;

    /**
     * The Constructor.
     *
     * @param identifier the title resource
     * @param blendMode  the blendMode value
     */
    public BlendModeItem(int identifier, BlendMode blendMode) {
        // blendMode must be non-null here because name() is called on it; only the Parcel
        // constructor can produce a null mode.
        super(blendMode.name(), identifier);
        this.blendMode = blendMode;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BlendModeItem that = (BlendModeItem) o;

        // Enum constants are singletons, so comparing references is enough.
        return !(blendMode != that.blendMode);

    }

    @Override
    public final int hashCode() {
        return blendMode != null ? blendMode.hashCode() : 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass state; the Parcel constructor reads the int in that same
        // position.
        dest.writeInt(this.blendMode == null ? -1 : this.blendMode.ordinal());
    }

    public BlendModeItem(Parcel in) {
        super(in);
        int tmpBlendMode = in.readInt();
        // Maps the ordinal back through values(), so the enum's constant order must match between
        // writing and reading; e.g. ordinal 2 restores values()[2].
        this.blendMode = tmpBlendMode == -1 ? null : BlendMode.values()[tmpBlendMode];
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final int getLayout() {
        return R.layout.imgly_list_item_blend_mode;
    }

    @Override
    public final Class<? extends ItemViewHolder> getViewHolderClass() {
        return BlendModeViewHolder.class;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }


}
