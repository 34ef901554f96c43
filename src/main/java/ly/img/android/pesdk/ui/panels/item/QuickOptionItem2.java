/*
 * Builds a text-design toolbar button from a numeric id by looking up its title and icon in two
 * switch tables. Ids 0 to 5 have titles, and any other id throws from the constructor. The item
 * uses the quick-option layout and adds no state, so parceling is left to BaseOption;
 * InvertObviLixItem builds on it with id 0.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * This is a base option item for a text design
 */

public class QuickOptionItem2 extends BaseOption {

    public static final Creator<QuickOptionItem2> CREATOR = new Creator<QuickOptionItem2>() {
        public final QuickOptionItem2 createFromParcel(Parcel source) {
            return new QuickOptionItem2(source);
        }

        public final QuickOptionItem2[] newArray(int size) {
            return new QuickOptionItem2[size];
        }
    };

    /**
     * Instantiates a new Button item.
     *
     * @param identifier the identifier
     */
    public QuickOptionItem2(int identifier) {
        // getTitleRes is evaluated first, so an id such as 6 throws a RuntimeException with no
        // message before any icon is looked up.
        super(identifier, getTitleRes(identifier), ImageSource.create(getIconRes(identifier)));
    }

    public QuickOptionItem2(Parcel in) {
        super(in);
    }

    /**
     * Id 3 maps to the undo title and id 4 to the redo title.
     */
    private static int getTitleRes(int identifier) {
        int buttonLabel;
        switch (identifier) {
            case 0:
                buttonLabel = R.string.pesdk_obviLix_button_invert;
                break;
            case 1:
                buttonLabel = R.string.pesdk_obviLix_button_bringToFront;
                break;
            case 2:
                buttonLabel = R.string.pesdk_obviLix_button_delete;
                break;
            case 4:
                buttonLabel = R.string.pesdk_common_button_redo;
                break;
            case 3:
                buttonLabel = R.string.pesdk_common_button_undo;
                break;
            case 5:
                buttonLabel = R.string.pesdk_obviLix_button_add;
                break;
            default:
                throw new RuntimeException();
        }
        return buttonLabel;
    }

    /**
     * Only ids 0, 2 and 5 have their own icons; 1, 3, 4 and any other id fall through to the
     * default bring-to-front icon.
     */
    private static int getIconRes(int identifier) {
        int buttonDrawable;
        switch (identifier) {
            case 0:
                // Id 0 starts with the disabled-invert icon. InvertObviLixItem switches images
                // through its thumbnail.
                buttonDrawable = R.drawable.imgly_icon_option_text_design_inverted_disabled;
                break;
            case 2:
                buttonDrawable = R.drawable.imgly_icon_delete;
                break;
            case 5:
                buttonDrawable = R.drawable.imgly_icon_add;
                break;
            default:
                buttonDrawable = R.drawable.imgly_icon_to_front;
                break;
        }
        return buttonDrawable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final int getLayout() {
        return R.layout.imgly_list_item_quick_option;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
