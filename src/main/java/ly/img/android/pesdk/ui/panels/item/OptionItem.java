/*
 * Turns a numeric option id into a toolbar button by looking up its title string and icon drawable
 * in two parallel switch tables. Ids 0 to 14 and 16 are known, and any other id makes construction
 * throw. Only ids 10 to 13 are selectable. Every instance except a StickerColorItem reports a
 * static thumbnail.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class OptionItem extends BaseOption {

    public static final Creator<OptionItem> CREATOR = new Creator<OptionItem>() {
        public final OptionItem createFromParcel(Parcel source) {
            return new OptionItem(source);
        }

        public final OptionItem[] newArray(int size) {
            return new OptionItem[size];
        }
    };

    /**
     * Instantiates a new Button item.
     *
     * @param identifier the identifier
     */
    public OptionItem(int identifier) {
        // Java evaluates arguments left to right, so getTitleRes runs first; an unknown id such as
        // 15 throws "Option not supported id:15" before getIconRes is reached.
        super(identifier, getTitleRes(identifier), ImageSource.create(getIconRes(identifier)));
    }

    public OptionItem(Parcel in) {
        super(in);
    }

    /**
     * Must cover the same ids as getIconRes; an id added to only one table still throws at
     * construction. Ids 1 and 2 share the color title.
     */
    private static int getTitleRes(int identifier) {
        switch (identifier) {
            case 1:
            case 2:
                return R.string.pesdk_sticker_button_color;
            case 6:
                return R.string.pesdk_sticker_button_bringToFront;
            case 7:
                return R.string.pesdk_sticker_button_delete;
            case 8:
                return R.string.pesdk_common_button_redo;
            case 9:
                return R.string.pesdk_common_button_undo;
            case 16:
                return R.string.pesdk_sticker_button_duration;
            case 3:
                return R.string.pesdk_sticker_button_flipH;
            case 4:
                return R.string.pesdk_sticker_button_flipV;
            case 14:
                return R.string.pesdk_sticker_button_replace;
            case 5:
                return R.string.pesdk_sticker_button_straighten;
            case 0:
                return R.string.pesdk_sticker_button_add;

            case 12:
                return R.string.pesdk_sticker_button_brightness;
            case 10:
                return R.string.pesdk_sticker_button_contrast;
            case 11:
                return R.string.pesdk_sticker_button_saturation;
            case 13:
                return R.string.pesdk_sticker_button_opacity;
        }
        throw new RuntimeException("Option not supported id:" + identifier);
    }

    /**
     * Ids 1 and 2 share the default color background icon. The error message carries no id, but
     * getTitleRes fails first for any id missing from both tables.
     */
    private static int getIconRes(int identifier) {
        switch (identifier) {
            case 14:
                return R.drawable.imgly_icon_replace;
            case 1:
            case 2:
                return R.drawable.imgly_icon_default_color_bg;
            case 4:
                return R.drawable.imgly_icon_option_flip_vertical;
            case 3:
                return R.drawable.imgly_icon_option_flip_horizontal;
            case 5:
                return R.drawable.imgly_icon_straighten;
            case 6:
                return R.drawable.imgly_icon_to_front;
            case 7:
                return R.drawable.imgly_icon_delete;
            case 16:
                return R.drawable.imgly_icon_option_sprite_duration;
            case 8:
                return R.drawable.imgly_icon_redo;
            case 9:
                return R.drawable.imgly_icon_undo;
            case 0:
                return R.drawable.imgly_icon_add;

            case 12:
                return R.drawable.imgly_icon_option_sticker_brightness;
            case 10:
                return R.drawable.imgly_icon_option_sticker_contrast;
            case 11:
                return R.drawable.imgly_icon_option_sticker_saturation;
            case 13:
                return R.drawable.imgly_icon_option_opacity;
        }
        throw new RuntimeException("Option not supported");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean hasStaticThumbnail() {
        // StickerColorItem draws its thumbnail from a changeable color index, so it is the one
        // case reporting a non-static thumbnail.
        return !(this instanceof StickerColorItem);
    }

    @Override
    public final boolean isSelectable() {
        // Reads the id field inherited from BaseOption; 10 to 13 are the contrast, saturation,
        // brightness and opacity entries in the tables above, and they are the only selectable
        // options here.
        switch (this.id) {
            default:
                return false;
            case 12:
            case 10:
            case 11:
            case 13:
                return true;
        }
    }

    @Override
    public final int getLayout() {
        return R.layout.imgly_list_item_option;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
