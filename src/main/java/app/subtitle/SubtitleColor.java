/*
 * Enumerates subtitle text colors, each tied to an Android color resource id, and defines the
 * selectable palette plus two lookup maps giving each color a background and a contrasting color.
 * The static block builds both maps once the constants exist. SubtitleColorProvider reads the
 * palette and maps to translate resource ids.
 */
package app.subtitle;

import kotlin.Pair;

import com.misavia.learning.R;

import kotlin.collections.MapsKt;

import java.util.Map;

public enum SubtitleColor {
    WHITE(R.color.text_on_video_white),
    BLACK(R.color.text_on_video_black),
    YELLOW(R.color.text_on_video_yellow),
    RED(R.color.text_on_video_red),
    BLUE(R.color.text_on_video_blue),
    GREEN_NEON(R.color.text_on_video_greenNeon),
    DARK_BLUE(R.color.text_on_video_darkBlue),
    PURPLE(R.color.text_on_video_purple),
    MINT_GREEN(R.color.text_on_video_mintGreen),
    LIGHT_RED(R.color.text_on_video_lightRed),
    MAIN_GRAY(R.color.text_on_video_mainGray),
    TRANSPARENT(R.color.text_on_video_transparent),
    PINK(R.color.text_on_video_pink),
    BROWN(R.color.text_on_video_brown),
    GRAY(R.color.text_on_video_gray);


    public static final SubtitleColor DEFAULT = WHITE;

    /**
     * Selectable order of twelve colors, leaving out MAIN_GRAY, TRANSPARENT and BROWN;
     * SubtitleColorProvider copies exactly twelve entries, so its loop bound depends on this
     * length.
     */
    public static final SubtitleColor[] PALETTE = {
            WHITE,
            BLACK,
            RED,
            BLUE,
            PURPLE,
            GREEN_NEON,
            YELLOW,
            LIGHT_RED,
            MINT_GREEN,
            DARK_BLUE,
            PINK,
            GRAY
    };

    /**
     * Every constant except TRANSPARENT maps to TRANSPARENT; TRANSPARENT itself has no entry, so
     * lookups need a fallback.
     */
    public static final Map<SubtitleColor, SubtitleColor> backgrounds;

    /**
     * WHITE, YELLOW and BROWN map to BLACK, every other listed color maps to WHITE, and
     * TRANSPARENT has no entry.
     */
    public static final Map<SubtitleColor, SubtitleColor> contrastColors;

    /**
     * Android color resource id; SubtitleColorProvider.indexOf matches incoming ids against this
     * value.
     */
    public final int colorResId;

    static {
        // Enum constants are declared first and so initialized before this block runs, which makes
        // these aliases non-null when the maps are built.
        SubtitleColor subtitleColor = WHITE;
        SubtitleColor subtitleColor2 = BLACK;
        SubtitleColor subtitleColor3 = RED;
        SubtitleColor subtitleColor4 = BLUE;
        SubtitleColor subtitleColor5 = PURPLE;
        SubtitleColor subtitleColor6 = GREEN_NEON;
        SubtitleColor subtitleColor7 = YELLOW;
        SubtitleColor subtitleColor8 = LIGHT_RED;
        SubtitleColor subtitleColor9 = MINT_GREEN;
        SubtitleColor subtitleColor10 = DARK_BLUE;
        SubtitleColor subtitleColor11 = PINK;
        SubtitleColor subtitleColor12 = MAIN_GRAY;
        SubtitleColor subtitleColor13 = TRANSPARENT;
        SubtitleColor subtitleColor14 = BROWN;
        SubtitleColor subtitleColor15 = GRAY;
        backgrounds = MapsKt.mapOf(new Pair(subtitleColor, subtitleColor13), new Pair(subtitleColor2, subtitleColor13), new Pair(subtitleColor3, subtitleColor13), new Pair(subtitleColor4, subtitleColor13), new Pair(subtitleColor5, subtitleColor13), new Pair(subtitleColor6, subtitleColor13), new Pair(subtitleColor7, subtitleColor13), new Pair(subtitleColor8, subtitleColor13), new Pair(subtitleColor9, subtitleColor13), new Pair(subtitleColor10, subtitleColor13), new Pair(subtitleColor11, subtitleColor13), new Pair(subtitleColor12, subtitleColor13), new Pair(subtitleColor14, subtitleColor13), new Pair(subtitleColor15, subtitleColor13));
        contrastColors = MapsKt.mapOf(new Pair(subtitleColor, subtitleColor2), new Pair(subtitleColor2, subtitleColor), new Pair(subtitleColor3, subtitleColor), new Pair(subtitleColor4, subtitleColor), new Pair(subtitleColor5, subtitleColor), new Pair(subtitleColor6, subtitleColor), new Pair(subtitleColor7, subtitleColor2), new Pair(subtitleColor8, subtitleColor), new Pair(subtitleColor9, subtitleColor), new Pair(subtitleColor10, subtitleColor), new Pair(subtitleColor11, subtitleColor), new Pair(subtitleColor12, subtitleColor), new Pair(subtitleColor14, subtitleColor2), new Pair(subtitleColor15, subtitleColor));
    }

    SubtitleColor(int i) {
        this.colorResId = i;
    }

}
