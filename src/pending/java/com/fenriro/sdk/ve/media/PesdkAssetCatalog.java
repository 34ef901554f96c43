/*
 * Builds the photo editor's catalog of filter and sticker entries as asset lists, and declares the
 * editor hooks that a subclass must supply. The static builders share no state: each call makes
 * new AssetItemList instances, so callers get a list of their own each time. filterItems groups
 * the filters under seven category folders after a "none" entry. allFilterItems lists the same 70
 * filter identifiers in one flat level. stickerItems puts a fixed set of emoticons after whatever
 * an optional sticker module provides, and emoticonStickerCategory wraps that list with a category
 * identifier, name and icon. No static builder calls any of the five abstract hooks.
 */
package com.fenriro.sdk.ve.media;

import com.misavia.learning.R;

import java.util.List;

import assetlist.AssetItemList;
import config.ConfigHolder;
import context.EditorContext;
import extras.OptionalStickers;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.panels.item.q;
import ly.img.android.pesdk.ui.panels.item.s_2;
import ly.img.android.pesdk.ui.panels.item.y_2;
import provider.SourceProvider;
import results.ExportResult;
import results.LayoutResult;
import results.SourceResult;
import settings.EditorSettings;

/**
 * Mixes two roles: static catalog builders that need no instance, and abstract hooks that a
 * concrete editor subclass implements. The builders can be called as
 * PesdkAssetCatalog.filterItems() and so on without creating a subclass.
 */
public abstract class PesdkAssetCatalog {

    /**
     * Returns 8 top-level entries: the "none" filter at index 0, then seven folders in this order:
     * duotone, black and white, vintage, smooth, cold, warm and legacy. The folders hold 8, 7, 5,
     * 6, 6, 5 and 32 filters, so 69 filters sit in folders and 70 in total with "none". Each
     * folder is built from an identifier string, a name resource, a category icon and the entries
     * collected in the scratch list.
     */
    public static AssetItemList filterItems() {
        AssetItemList items = new AssetItemList<>();
        // One scratch list is reused for every folder. For each folder the code fills it, passes
        // it to the s_2 constructor, and then clears it before filling the next folder.
        AssetItemList folderItems = new AssetItemList<>();

        // The q constructor takes the filter identifier string first and its display-name string
        // resource second. This entry stays outside every folder, so it is always the first item a
        // caller sees.
        items.add(new q("imgly_filter_none", R.string.pesdk_filter_asset_none));
        // The duotone entries are added here in this order: desert, peach, clash, plum, breezy,
        // deepblue, frog, sunset. allFilterItems lists the same eight in alphabetical order
        // instead.
        folderItems.add(
                new q("imgly_duotone_desert", R.string.pesdk_filter_asset_duotoneDesert)
        );
        folderItems.add(
                new q("imgly_duotone_peach", R.string.pesdk_filter_asset_duotonePeach)
        );
        folderItems.add(
                new q("imgly_duotone_clash", R.string.pesdk_filter_asset_duotoneClash)
        );
        folderItems.add(
                new q("imgly_duotone_plum", R.string.pesdk_filter_asset_duotonePlum)
        );
        folderItems.add(
                new q("imgly_duotone_breezy", R.string.pesdk_filter_asset_duotoneBreezy)
        );
        folderItems.add(
                new q("imgly_duotone_deepblue", R.string.pesdk_filter_asset_duotoneDeepBlue)
        );
        folderItems.add(
                new q("imgly_duotone_frog", R.string.pesdk_filter_asset_duotoneFrog)
        );
        folderItems.add(
                new q("imgly_duotone_sunset", R.string.pesdk_filter_asset_duotoneSunset)
        );
        // Category icons come from the library's ly.img.android.sdk.config.R drawables, not from
        // the app's own R. Keep that resource class when adding a folder here.
        items.add(new s_2("imgly_filter_category_duotone", R.string.pesdk_filter_folder_duotone, ImageSource.create(ly.img.android.sdk.config.R.drawable.pesdk_filter_category_duotone), folderItems));

        // The clear has to come after the previous folder is added and before the next one is
        // filled. If it moves, entries from one category end up in the list used to build another.
        folderItems.clear();
        // Black-and-white group. allFilterItems lists the same seven, but puts "imgly_lut_sin"
        // first instead of last.
        folderItems.add(new q("imgly_lut_ad1920", R.string.pesdk_filter_asset_ad1920));
        folderItems.add(new q("imgly_lut_bw", R.string.pesdk_filter_asset_bw));
        folderItems.add(new q("imgly_lut_x400", R.string.pesdk_filter_asset_x400));
        folderItems.add(new q("imgly_lut_litho", R.string.pesdk_filter_asset_litho));
        folderItems.add(
                new q("imgly_lut_sepiahigh", R.string.pesdk_filter_asset_sepiaHigh)
        );
        folderItems.add(new q("imgly_lut_plate", R.string.pesdk_filter_asset_plate));
        folderItems.add(new q("imgly_lut_sin", R.string.pesdk_filter_asset_sin));
        items.add(new s_2("imgly_filter_category_bw", R.string.pesdk_filter_folder_b_and_w, ImageSource.create(ly.img.android.sdk.config.R.drawable.pesdk_filter_category_b_w), folderItems));

        // Vintage group with five filters. Its order matches the flat list exactly.
        folderItems.clear();
        folderItems.add(new q("imgly_lut_blues", R.string.pesdk_filter_asset_blues));
        folderItems.add(new q("imgly_lut_front", R.string.pesdk_filter_asset_front));
        folderItems.add(new q("imgly_lut_texas", R.string.pesdk_filter_asset_texas));
        folderItems.add(new q("imgly_lut_celsius", R.string.pesdk_filter_asset_celsius));
        folderItems.add(new q("imgly_lut_cool", R.string.pesdk_filter_asset_cool));
        items.add(new s_2("imgly_filter_category_vintage", R.string.pesdk_filter_folder_vintage, ImageSource.create(ly.img.android.sdk.config.R.drawable.pesdk_filter_category_vintage), folderItems));

        // Smooth group with six filters. Its order matches the flat list.
        folderItems.clear();
        folderItems.add(new q("imgly_lut_chest", R.string.pesdk_filter_asset_chest));
        folderItems.add(new q("imgly_lut_winter", R.string.pesdk_filter_asset_winter));
        folderItems.add(
                new q("imgly_lut_kdynamic", R.string.pesdk_filter_asset_dynamic)
        );
        folderItems.add(new q("imgly_lut_fall", R.string.pesdk_filter_asset_fall));
        folderItems.add(new q("imgly_lut_lenin", R.string.pesdk_filter_asset_lenin));
        folderItems.add(
                new q("imgly_lut_pola669", R.string.pesdk_filter_asset_669)
        );
        items.add(new s_2("imgly_filter_category_smooth", R.string.pesdk_filter_folder_smooth, ImageSource.create(ly.img.android.sdk.config.R.drawable.pesdk_filter_category_smooth), folderItems));

        // Cold group with six filters, including the two bleached variants and blueshadows.
        folderItems.clear();
        folderItems.add(new q("imgly_lut_elder", R.string.pesdk_filter_asset_elder));
        folderItems.add(new q("imgly_lut_orchid", R.string.pesdk_filter_asset_orchid));
        folderItems.add(
                new q("imgly_lut_bleached", R.string.pesdk_filter_asset_bleached)
        );
        folderItems.add(
                new q("imgly_lut_bleachedblue", R.string.pesdk_filter_asset_bBlue)
        );
        folderItems.add(
                new q("imgly_lut_breeze", R.string.pesdk_filter_asset_breeze)
        );
        folderItems.add(
                new q("imgly_lut_blueshadows", R.string.pesdk_filter_asset_blueShade)
        );
        items.add(new s_2("imgly_filter_category_cold", R.string.pesdk_filter_folder_cold, ImageSource.create(ly.img.android.sdk.config.R.drawable.pesdk_filter_category_cold), folderItems));

        // Warm group with five filters. It is the last group before the large legacy folder.
        folderItems.clear();
        folderItems.add(new q("imgly_lut_sunset", R.string.pesdk_filter_asset_sunset));
        folderItems.add(new q("imgly_lut_eighties", R.string.pesdk_filter_asset_80s));
        folderItems.add(
                new q("imgly_lut_evening", R.string.pesdk_filter_asset_evening)
        );
        folderItems.add(new q("imgly_lut_k2", R.string.pesdk_filter_asset_k2));
        folderItems.add(
                new q("imgly_lut_nogreen", R.string.pesdk_filter_asset_noGreen)
        );
        items.add(new s_2("imgly_filter_category_warm", R.string.pesdk_filter_folder_warm, ImageSource.create(ly.img.android.sdk.config.R.drawable.pesdk_filter_category_warm), folderItems));

        // Legacy folder, the largest with 32 filters. In the flat list cottoncandy comes after
        // colorful, and highcarb comes before highcontrast. Everything else keeps this order.
        folderItems.clear();
        folderItems.add(
                new q("imgly_lut_ancient", R.string.pesdk_filter_asset_ancient)
        );
        folderItems.add(
                new q("imgly_lut_cottoncandy", R.string.pesdk_filter_asset_candy)
        );
        folderItems.add(
                new q("imgly_lut_classic", R.string.pesdk_filter_asset_classic)
        );
        folderItems.add(
                new q("imgly_lut_colorful", R.string.pesdk_filter_asset_colorful)
        );
        folderItems.add(
                new q("imgly_lut_creamy", R.string.pesdk_filter_asset_creamy)
        );
        folderItems.add(new q("imgly_lut_fixie", R.string.pesdk_filter_asset_fixie));
        folderItems.add(new q("imgly_lut_food", R.string.pesdk_filter_asset_food));
        folderItems.add(
                new q("imgly_lut_fridge", R.string.pesdk_filter_asset_fridge)
        );
        folderItems.add(new q("imgly_lut_clam", R.string.pesdk_filter_asset_glam));
        folderItems.add(
                new q("imgly_lut_gobblin", R.string.pesdk_filter_asset_goblin)
        );
        folderItems.add(
                new q("imgly_lut_highcontrast", R.string.pesdk_filter_asset_hicon)
        );
        folderItems.add(
                new q("imgly_lut_highcarb", R.string.pesdk_filter_asset_carb)
        );
        folderItems.add(new q("imgly_lut_k1", R.string.pesdk_filter_asset_k1));
        folderItems.add(new q("imgly_lut_k6", R.string.pesdk_filter_asset_k6));
        folderItems.add(new q("imgly_lut_keen", R.string.pesdk_filter_asset_keen));
        folderItems.add(new q("imgly_lut_lomo", R.string.pesdk_filter_asset_lomo));
        folderItems.add(
                new q("imgly_lut_lomo100", R.string.pesdk_filter_asset_lomo100)
        );
        folderItems.add(new q("imgly_lut_lucid", R.string.pesdk_filter_asset_lucid));
        folderItems.add(
                new q("imgly_lut_mellow", R.string.pesdk_filter_asset_mellow)
        );
        folderItems.add(new q("imgly_lut_neat", R.string.pesdk_filter_asset_neat));
        folderItems.add(new q("imgly_lut_pale", R.string.pesdk_filter_asset_pale));
        folderItems.add(
                new q("imgly_lut_pitched", R.string.pesdk_filter_asset_pitched)
        );
        folderItems.add(new q("imgly_lut_polasx", R.string.pesdk_filter_asset_sx));
        folderItems.add(
                new q("imgly_lut_pro400", R.string.pesdk_filter_asset_pro400)
        );
        folderItems.add(
                new q("imgly_lut_quozi", R.string.pesdk_filter_asset_quozi)
        );
        folderItems.add(
                new q("imgly_lut_settled", R.string.pesdk_filter_asset_settled)
        );
        folderItems.add(
                new q("imgly_lut_seventies", R.string.pesdk_filter_asset_70s)
        );
        folderItems.add(new q("imgly_lut_soft", R.string.pesdk_filter_asset_soft));
        folderItems.add(
                new q("imgly_lut_steel", R.string.pesdk_filter_asset_steel)
        );
        folderItems.add(
                new q("imgly_lut_summer", R.string.pesdk_filter_asset_summer)
        );
        folderItems.add(
                new q("imgly_lut_tender", R.string.pesdk_filter_asset_tender)
        );
        folderItems.add(
                new q("imgly_lut_twilight", R.string.pesdk_filter_asset_twilight)
        );
        // The seventh and last folder. Its entries start at "imgly_lut_ancient" and end at
        // "imgly_lut_twilight".
        items.add(new s_2("imgly_filter_category_legacy", R.string.pesdk_filter_folder_legacy, ImageSource.create(ly.img.android.sdk.config.R.drawable.pesdk_filter_category_legacy), folderItems));

        // Clears the scratch list once more after the last folder is added. The list is not
        // referenced after this point.
        folderItems.clear();
        return items;
    }

    /**
     * Flat variant with no folders: 70 q entries whose identifiers are exactly those of
     * filterItems, in nearly the same order. As worked through below, "none" is at index 0, the
     * duotones are at 1 to 8, and the 61 LUT filters are at 9 to 69.
     */
    public static AssetItemList allFilterItems() {
        AssetItemList items = new AssetItemList<>();

        // Index 0, the same "none" entry that opens the folder layout.
        items.add(new q("imgly_filter_none", R.string.pesdk_filter_asset_none));
        // Duotone entries at indices 1 to 8, sorted alphabetically from breezy to sunset. The
        // duotone folder in filterItems keeps a different order.
        items.add(
                new q("imgly_duotone_breezy", R.string.pesdk_filter_asset_duotoneBreezy)
        );
        items.add(
                new q("imgly_duotone_clash", R.string.pesdk_filter_asset_duotoneClash)
        );
        items.add(
                new q("imgly_duotone_deepblue", R.string.pesdk_filter_asset_duotoneDeepBlue)
        );
        items.add(
                new q("imgly_duotone_desert", R.string.pesdk_filter_asset_duotoneDesert)
        );
        items.add(
                new q("imgly_duotone_frog", R.string.pesdk_filter_asset_duotoneFrog)
        );
        items.add(
                new q("imgly_duotone_peach", R.string.pesdk_filter_asset_duotonePeach)
        );
        items.add(
                new q("imgly_duotone_plum", R.string.pesdk_filter_asset_duotonePlum)
        );
        items.add(
                new q("imgly_duotone_sunset", R.string.pesdk_filter_asset_duotoneSunset)
        );

        // The LUT filters start here at index 9. "sin" leads its black-and-white group here, but
        // it is last in that folder.
        items.add(new q("imgly_lut_sin", R.string.pesdk_filter_asset_sin));
        items.add(new q("imgly_lut_ad1920", R.string.pesdk_filter_asset_ad1920));
        items.add(new q("imgly_lut_bw", R.string.pesdk_filter_asset_bw));
        items.add(new q("imgly_lut_x400", R.string.pesdk_filter_asset_x400));
        items.add(new q("imgly_lut_litho", R.string.pesdk_filter_asset_litho));
        items.add(
                new q("imgly_lut_sepiahigh", R.string.pesdk_filter_asset_sepiaHigh)
        );
        items.add(new q("imgly_lut_plate", R.string.pesdk_filter_asset_plate));
        // Index 16 starts the five vintage filters (blues to cool), followed by the six smooth
        // filters at 21 to 26.
        items.add(new q("imgly_lut_blues", R.string.pesdk_filter_asset_blues));
        items.add(new q("imgly_lut_front", R.string.pesdk_filter_asset_front));
        items.add(new q("imgly_lut_texas", R.string.pesdk_filter_asset_texas));
        items.add(new q("imgly_lut_celsius", R.string.pesdk_filter_asset_celsius));
        items.add(new q("imgly_lut_cool", R.string.pesdk_filter_asset_cool));
        items.add(new q("imgly_lut_chest", R.string.pesdk_filter_asset_chest));
        items.add(new q("imgly_lut_winter", R.string.pesdk_filter_asset_winter));
        items.add(
                new q("imgly_lut_kdynamic", R.string.pesdk_filter_asset_dynamic)
        );
        items.add(new q("imgly_lut_fall", R.string.pesdk_filter_asset_fall));
        items.add(new q("imgly_lut_lenin", R.string.pesdk_filter_asset_lenin));
        items.add(
                new q("imgly_lut_pola669", R.string.pesdk_filter_asset_669)
        );
        // Indices 27 to 32 hold the cold group, and 33 to 37 hold the warm group that starts at
        // "imgly_lut_sunset".
        items.add(new q("imgly_lut_elder", R.string.pesdk_filter_asset_elder));
        items.add(new q("imgly_lut_orchid", R.string.pesdk_filter_asset_orchid));
        items.add(
                new q("imgly_lut_bleached", R.string.pesdk_filter_asset_bleached)
        );
        items.add(
                new q("imgly_lut_bleachedblue", R.string.pesdk_filter_asset_bBlue)
        );
        items.add(
                new q("imgly_lut_breeze", R.string.pesdk_filter_asset_breeze)
        );
        items.add(
                new q("imgly_lut_blueshadows", R.string.pesdk_filter_asset_blueShade)
        );
        items.add(new q("imgly_lut_sunset", R.string.pesdk_filter_asset_sunset));
        items.add(new q("imgly_lut_eighties", R.string.pesdk_filter_asset_80s));
        items.add(
                new q("imgly_lut_evening", R.string.pesdk_filter_asset_evening)
        );
        items.add(new q("imgly_lut_k2", R.string.pesdk_filter_asset_k2));
        items.add(
                new q("imgly_lut_nogreen", R.string.pesdk_filter_asset_noGreen)
        );
        // Index 38 starts the 32 legacy filters. Counting on from here, "imgly_lut_twilight" lands
        // at index 69, the last one.
        items.add(
                new q("imgly_lut_ancient", R.string.pesdk_filter_asset_ancient)
        );
        items.add(
                new q("imgly_lut_classic", R.string.pesdk_filter_asset_classic)
        );
        items.add(
                new q("imgly_lut_colorful", R.string.pesdk_filter_asset_colorful)
        );
        items.add(
                new q("imgly_lut_cottoncandy", R.string.pesdk_filter_asset_candy)
        );
        items.add(
                new q("imgly_lut_creamy", R.string.pesdk_filter_asset_creamy)
        );
        items.add(new q("imgly_lut_fixie", R.string.pesdk_filter_asset_fixie));
        items.add(new q("imgly_lut_food", R.string.pesdk_filter_asset_food));
        items.add(
                new q("imgly_lut_fridge", R.string.pesdk_filter_asset_fridge)
        );
        items.add(new q("imgly_lut_clam", R.string.pesdk_filter_asset_glam));
        items.add(
                new q("imgly_lut_gobblin", R.string.pesdk_filter_asset_goblin)
        );
        items.add(
                new q("imgly_lut_highcarb", R.string.pesdk_filter_asset_carb)
        );
        items.add(
                new q("imgly_lut_highcontrast", R.string.pesdk_filter_asset_hicon)
        );
        items.add(new q("imgly_lut_k1", R.string.pesdk_filter_asset_k1));
        items.add(new q("imgly_lut_k6", R.string.pesdk_filter_asset_k6));
        items.add(new q("imgly_lut_keen", R.string.pesdk_filter_asset_keen));
        items.add(new q("imgly_lut_lomo", R.string.pesdk_filter_asset_lomo));
        items.add(
                new q("imgly_lut_lomo100", R.string.pesdk_filter_asset_lomo100)
        );
        items.add(new q("imgly_lut_lucid", R.string.pesdk_filter_asset_lucid));
        items.add(
                new q("imgly_lut_mellow", R.string.pesdk_filter_asset_mellow)
        );
        items.add(new q("imgly_lut_neat", R.string.pesdk_filter_asset_neat));
        items.add(new q("imgly_lut_pale", R.string.pesdk_filter_asset_pale));
        items.add(
                new q("imgly_lut_pitched", R.string.pesdk_filter_asset_pitched)
        );
        items.add(new q("imgly_lut_polasx", R.string.pesdk_filter_asset_sx));
        items.add(
                new q("imgly_lut_pro400", R.string.pesdk_filter_asset_pro400)
        );
        items.add(
                new q("imgly_lut_quozi", R.string.pesdk_filter_asset_quozi)
        );
        items.add(
                new q("imgly_lut_settled", R.string.pesdk_filter_asset_settled)
        );
        items.add(
                new q("imgly_lut_seventies", R.string.pesdk_filter_asset_70s)
        );
        items.add(new q("imgly_lut_soft", R.string.pesdk_filter_asset_soft));
        items.add(
                new q("imgly_lut_steel", R.string.pesdk_filter_asset_steel)
        );
        items.add(
                new q("imgly_lut_summer", R.string.pesdk_filter_asset_summer)
        );
        items.add(
                new q("imgly_lut_tender", R.string.pesdk_filter_asset_tender)
        );
        items.add(
                new q("imgly_lut_twilight", R.string.pesdk_filter_asset_twilight)
        );

        // Returns 70 entries, one per filter identifier, with no nesting. A UI that wants
        // categories must use filterItems instead.
        return items;
    }

    /**
     * The result starts with any entries from the optional sticker module and ends with 58
     * built-in emoticon stickers. If the optional module throws one of the caught types, the list
     * holds only the 58 emoticons. Each call rebuilds every entry.
     */
    public static AssetItemList stickerItems() {
        AssetItemList items = new AssetItemList<>();
        // The optional sticker module may be missing at runtime; failures are ignored.
        try {
            // NoClassDefFoundError extends Error, not Exception, so it needs its own catch. Other
            // Error types are not caught and still propagate to the caller.
            items.addAll(OptionalStickers.getItems());
        } catch (NoClassDefFoundError e) {
        } catch (Exception e) {
        }
        // The emoticons go into a separate list and are appended in one step at the end. This
        // guarantees they always follow any optional-module items, whatever order the optional
        // items arrive in.
        AssetItemList stickers = new AssetItemList<>();

        // The y_2 constructor takes the name string resource first, then the identifier, then the
        // image. That is the reverse of q's identifier-then-name order, so watch the argument
        // order when adding a sticker. The images come from the app's own R drawables.
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_grin, "imgly_sticker_emoticons_grin", ImageSource.create(R.drawable.imgly_sticker_emoticons_grin)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_laugh, "imgly_sticker_emoticons_laugh", ImageSource.create(R.drawable.imgly_sticker_emoticons_laugh)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_smile, "imgly_sticker_emoticons_smile", ImageSource.create(R.drawable.imgly_sticker_emoticons_smile)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_wink, "imgly_sticker_emoticons_wink", ImageSource.create(R.drawable.imgly_sticker_emoticons_wink)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_tongue_out_wink, "imgly_sticker_emoticons_tongue_out_wink", ImageSource.create(R.drawable.imgly_sticker_emoticons_tongue_out_wink)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_angel, "imgly_sticker_emoticons_angel", ImageSource.create(R.drawable.imgly_sticker_emoticons_angel)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_kisses, "imgly_sticker_emoticons_kisses", ImageSource.create(R.drawable.imgly_sticker_emoticons_kisses)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_loving, "imgly_sticker_emoticons_loving", ImageSource.create(R.drawable.imgly_sticker_emoticons_loving)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_kiss, "imgly_sticker_emoticons_kiss", ImageSource.create(R.drawable.imgly_sticker_emoticons_kiss)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_wave, "imgly_sticker_emoticons_wave", ImageSource.create(R.drawable.imgly_sticker_emoticons_wave)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_nerd, "imgly_sticker_emoticons_nerd", ImageSource.create(R.drawable.imgly_sticker_emoticons_nerd)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_cool, "imgly_sticker_emoticons_cool", ImageSource.create(R.drawable.imgly_sticker_emoticons_cool)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_blush, "imgly_sticker_emoticons_blush", ImageSource.create(R.drawable.imgly_sticker_emoticons_blush)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_duckface, "imgly_sticker_emoticons_duckface", ImageSource.create(R.drawable.imgly_sticker_emoticons_duckface)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_furious, "imgly_sticker_emoticons_furious", ImageSource.create(R.drawable.imgly_sticker_emoticons_furious)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_angry, "imgly_sticker_emoticons_angry", ImageSource.create(R.drawable.imgly_sticker_emoticons_angry)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_steaming_furious, "imgly_sticker_emoticons_steaming_furious", ImageSource.create(R.drawable.imgly_sticker_emoticons_steaming_furious)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_sad, "imgly_sticker_emoticons_sad", ImageSource.create(R.drawable.imgly_sticker_emoticons_sad)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_anxious, "imgly_sticker_emoticons_anxious", ImageSource.create(R.drawable.imgly_sticker_emoticons_anxious)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_cry, "imgly_sticker_emoticons_cry", ImageSource.create(R.drawable.imgly_sticker_emoticons_cry)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_sobbing, "imgly_sticker_emoticons_sobbing", ImageSource.create(R.drawable.imgly_sticker_emoticons_sobbing)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_loud_cry, "imgly_sticker_emoticons_loud_cry", ImageSource.create(R.drawable.imgly_sticker_emoticons_loud_cry)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_wide_grin, "imgly_sticker_emoticons_wide_grin", ImageSource.create(R.drawable.imgly_sticker_emoticons_wide_grin)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_impatient, "imgly_sticker_emoticons_impatient", ImageSource.create(R.drawable.imgly_sticker_emoticons_impatient)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_tired, "imgly_sticker_emoticons_tired", ImageSource.create(R.drawable.imgly_sticker_emoticons_tired)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_asleep, "imgly_sticker_emoticons_asleep", ImageSource.create(R.drawable.imgly_sticker_emoticons_asleep)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_sleepy, "imgly_sticker_emoticons_sleepy", ImageSource.create(R.drawable.imgly_sticker_emoticons_sleepy)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_deceased, "imgly_sticker_emoticons_deceased", ImageSource.create(R.drawable.imgly_sticker_emoticons_deceased)));
        // Each entry repeats its resource suffix three times: in the name resource, in the
        // identifier string, and in the drawable. Renaming a sticker means changing all three
        // together.
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_attention, "imgly_sticker_emoticons_attention", ImageSource.create(R.drawable.imgly_sticker_emoticons_attention)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_question, "imgly_sticker_emoticons_question", ImageSource.create(R.drawable.imgly_sticker_emoticons_question)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_not_speaking_to_you, "imgly_sticker_emoticons_not_speaking_to_you", ImageSource.create(R.drawable.imgly_sticker_emoticons_not_speaking_to_you)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_sick, "imgly_sticker_emoticons_sick", ImageSource.create(R.drawable.imgly_sticker_emoticons_sick)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_pumpkin, "imgly_sticker_emoticons_pumpkin", ImageSource.create(R.drawable.imgly_sticker_emoticons_pumpkin)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_boxer, "imgly_sticker_emoticons_boxer", ImageSource.create(R.drawable.imgly_sticker_emoticons_boxer)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_idea, "imgly_sticker_emoticons_idea", ImageSource.create(R.drawable.imgly_sticker_emoticons_idea)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_smoking, "imgly_sticker_emoticons_smoking", ImageSource.create(R.drawable.imgly_sticker_emoticons_smoking)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_beer, "imgly_sticker_emoticons_beer", ImageSource.create(R.drawable.imgly_sticker_emoticons_beer)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_skateboard, "imgly_sticker_emoticons_skateboard", ImageSource.create(R.drawable.imgly_sticker_emoticons_skateboard)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_guitar, "imgly_sticker_emoticons_guitar", ImageSource.create(R.drawable.imgly_sticker_emoticons_guitar)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_music, "imgly_sticker_emoticons_music", ImageSource.create(R.drawable.imgly_sticker_emoticons_music)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_sunbathing, "imgly_sticker_emoticons_sunbathing", ImageSource.create(R.drawable.imgly_sticker_emoticons_sunbathing)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_hippie, "imgly_sticker_emoticons_hippie", ImageSource.create(R.drawable.imgly_sticker_emoticons_hippie)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_humourous, "imgly_sticker_emoticons_humourous", ImageSource.create(R.drawable.imgly_sticker_emoticons_humourous)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_hitman, "imgly_sticker_emoticons_hitman", ImageSource.create(R.drawable.imgly_sticker_emoticons_hitman)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_harry_potter, "imgly_sticker_emoticons_harry_potter", ImageSource.create(R.drawable.imgly_sticker_emoticons_harry_potter)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_business, "imgly_sticker_emoticons_business", ImageSource.create(R.drawable.imgly_sticker_emoticons_business)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_batman, "imgly_sticker_emoticons_batman", ImageSource.create(R.drawable.imgly_sticker_emoticons_batman)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_skull, "imgly_sticker_emoticons_skull", ImageSource.create(R.drawable.imgly_sticker_emoticons_skull)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_ninja, "imgly_sticker_emoticons_ninja", ImageSource.create(R.drawable.imgly_sticker_emoticons_ninja)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_masked, "imgly_sticker_emoticons_masked", ImageSource.create(R.drawable.imgly_sticker_emoticons_masked)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_alien, "imgly_sticker_emoticons_alien", ImageSource.create(R.drawable.imgly_sticker_emoticons_alien)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_wrestler, "imgly_sticker_emoticons_wrestler", ImageSource.create(R.drawable.imgly_sticker_emoticons_wrestler)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_devil, "imgly_sticker_emoticons_devil", ImageSource.create(R.drawable.imgly_sticker_emoticons_devil)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_star, "imgly_sticker_emoticons_star", ImageSource.create(R.drawable.imgly_sticker_emoticons_star)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_baby_chicken, "imgly_sticker_emoticons_baby_chicken", ImageSource.create(R.drawable.imgly_sticker_emoticons_baby_chicken)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_rabbit, "imgly_sticker_emoticons_rabbit", ImageSource.create(R.drawable.imgly_sticker_emoticons_rabbit)));
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_pig, "imgly_sticker_emoticons_pig", ImageSource.create(R.drawable.imgly_sticker_emoticons_pig)));
        // The 58th and last built-in sticker. It ends up at the very end of the returned list.
        stickers.add(new y_2(R.string.imgly_sticker_name_emoticons_chicken, "imgly_sticker_emoticons_chicken", ImageSource.create(R.drawable.imgly_sticker_emoticons_chicken)));

        // Appends the emoticons after anything added from the optional module.
        items.addAll(stickers);
        return items;
    }

    /**
     * Calls stickerItems each time, so the category holds the optional-module stickers as well as
     * the emoticons, and every call rebuilds the whole list. The category icon reuses the grin
     * drawable, which is also the first built-in sticker.
     */
    public static ly.img.android.pesdk.ui.panels.item.g0_2 emoticonStickerCategory() {
        return new ly.img.android.pesdk.ui.panels.item.g0_2("imgly_sticker_category_emoticons", R.string.imgly_sticker_category_name_emoticons, ImageSource.create(R.drawable.imgly_sticker_emoticons_grin), stickerItems());
    }

    /**
     * A subclass hook that receives the editor settings. None of the static catalog builders above
     * depends on it.
     */
    public abstract void applyConfig(EditorSettings settings);

    /**
     * The list parameter is a raw List, so the signature does not fix its element type.
     * Implementations must cast elements themselves.
     */
    public abstract LayoutResult createLayout(EditorContext context, List list);

    /**
     * A subclass hook that takes a string and the editor context and returns a SourceResult.
     */
    public abstract SourceResult createSource(String str, EditorContext context);

    /**
     * The data is typed Object, so any use beyond Object's own methods needs a cast inside the
     * implementation.
     */
    public abstract ExportResult createResult(EditorContext context, Object data);

    /**
     * A subclass hook that builds a SourceProvider from the given ConfigHolder.
     */
    public abstract SourceProvider createSourceProvider(ConfigHolder configHolder);
}
