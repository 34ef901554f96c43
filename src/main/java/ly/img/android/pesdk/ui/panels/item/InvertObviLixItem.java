package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * This option represents the inversion button for a text design
 */

public final class InvertObviLixItem extends QuickOptionItem2 {

    public static final Creator<InvertObviLixItem> CREATOR =
            new Creator<InvertObviLixItem>() {
                public final InvertObviLixItem createFromParcel(Parcel source) {
                    return new InvertObviLixItem(source);
                }

                public final InvertObviLixItem[] newArray(int size) {
                    return new InvertObviLixItem[size];
                }
            };
    /**
     * This is the image source to the bitmap that could be displayed if the invert option is true
     */
    public final ImageSource invertedEnabledImage;
    /**
     * This is the image source to the bitmap that could be displayed if the invert option is false
     */
    public final ImageSource invertedDisabledImage;
    /**
     * The invert boolean represents if the inverted bitmap should be used
     */
    public boolean inverted = false;

    public InvertObviLixItem() {
        // Identifier 0 gives the invert title and the disabled-invert icon in QuickOptionItem2.
        super(0);
        this.invertedEnabledImage =
                ImageSource.create(R.drawable.imgly_icon_option_text_design_inverted_enabled);
        this.invertedDisabledImage =
                ImageSource.create(R.drawable.imgly_icon_option_text_design_inverted_disabled);
    }

    public InvertObviLixItem(Parcel in) {
        super(in);
        // The images are recreated rather than parceled. inverted is not written, so it reads back
        // as false.
        this.invertedEnabledImage =
                ImageSource.create(R.drawable.imgly_icon_option_text_design_inverted_enabled);
        this.invertedDisabledImage =
                ImageSource.create(R.drawable.imgly_icon_option_text_design_inverted_disabled);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final Bitmap getThumbnailBitmap() {
        // The size argument has no effect; the image is chosen only by inverted.
        return getThumbnailBitmap(0);
    }

    @Override
    public final boolean hasStaticThumbnail() {
        // This returns false because the thumbnail follows the inverted flag, so it has to be
        // fetched again whenever that flag changes.
        return false;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public final Bitmap getThumbnailBitmap(int size) {
        // When inverted is true the enabled image is used; when false, the disabled one.
        return (inverted ? invertedEnabledImage : invertedDisabledImage).getBitmap();
    }

}
