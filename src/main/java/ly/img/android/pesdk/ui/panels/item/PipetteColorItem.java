/*
 * A color item whose color is a PipetteColor, a ColorAsset whose value sits in the public, mutable
 * colorValue field. The item keeps the base color field plus a typed pipetteColor alias to the
 * same object, and uses that alias for its thumbnail, equality and hashing. pickedX and pickedY
 * are public and start at -1; they are not parceled, so a restored item starts at -1 again.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.misavia.learning.R;

import asset.ColorAsset;
import ly.img.android.pesdk.ui.adapter.ItemAdapter.ItemViewHolder;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;

public final class PipetteColorItem extends BaseColorItem {
    public static final Creator<PipetteColorItem> CREATOR = new Creator<PipetteColorItem>() {
        public final PipetteColorItem createFromParcel(Parcel source) {
            return new PipetteColorItem(source);
        }

        public final PipetteColorItem[] newArray(int size) {
            return new PipetteColorItem[size];
        }
    };
    public          float                  pickedX       = -1;
    public          float                  pickedY       = -1;
    public final    PipetteColor           pipetteColor;


    public PipetteColorItem() {
        super(R.string.pesdk_common_title_pipettableColor, new PipetteColor());
        // Both constructors alias the base field; on the Parcel path the asset read back must be a
        // PipetteColor, or the cast throws ClassCastException.
        pipetteColor = (PipetteColor) color;
    }

    public PipetteColorItem(Parcel in) {
        super(in);
        pipetteColor = (PipetteColor) color;
    }

    /**
     * BaseColorItem.writeToParcel calls this, so the PipetteColor itself is what gets parceled.
     */
    @Override
    public final ColorAsset getColor() {
        return pipetteColor;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object o) {
        if (o instanceof PipetteColorItem) {
            // Delegates to PipetteColor.equals, which also requires equal colorValue, so two
            // pipette items stop matching once their values differ.
            return pipetteColor.equals(((PipetteColorItem) o).pipetteColor);
        }
        return false;
    }

    @Override
    public final int getLayout() {
        return R.layout.imgly_list_item_color_pipette;
    }

    @Override
    public final Class<? extends ItemViewHolder> getViewHolderClass() {
        return ColorViewHolder.class;
    }

    @Override
    public final Bitmap getThumbnailBitmap() {
        return getThumbnailBitmap(1);
    }

    public final int hashCode() {
        return pipetteColor.hashCode();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public final Bitmap getThumbnailBitmap(int size) {
        // Reads colorValue directly; e.g. 0xFF0000FF gives one opaque blue pixel.
        int color = pipetteColor.colorValue;
        return Bitmap.createBitmap(new int[]{color, color}, 1, 1, Bitmap.Config.ARGB_8888);
    }

    /**
     * A ColorAsset constructed with 0 passed to its superclass; the value it reports comes from
     * colorValue, not from that argument.
     */
    public static final class PipetteColor extends ColorAsset {
        public static final Creator<PipetteColor> CREATOR = new Creator<PipetteColor>() {
            public final PipetteColor createFromParcel(Parcel source) {
                return new PipetteColor(source);
            }

            public final PipetteColor[] newArray(int size) {
                return new PipetteColor[size];
            }
        };
        public          int                       colorValue;

        public PipetteColor() {
            super(0);
        }

        public PipetteColor(Parcel in) {
            super(in);
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            // Besides the same concrete class and colorValue, the ColorAsset state compared by the
            // superclass must match too.
            if (!super.equals(o)) {
                return false;
            }

            PipetteColor that = (PipetteColor) o;

            return colorValue == that.colorValue;

        }

        /**
         * Callers reading getColorValue see the last value stored in colorValue.
         */
        @Override
        public final int getColorValue() {
            return colorValue;
        }

    }

}
