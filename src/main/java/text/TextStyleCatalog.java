/*
 * Holds the fixed table of text style presets. idsByStyle groups preset ids under each TextStyle,
 * and entriesById maps each of those ids to its render settings and preview drawable. Every entry
 * is built through settings, which fills in unset colours and shadows before calling the
 * TextRenderSettings constructor. Both maps hold the same eighteen ids, so a new preset needs its
 * id in one style set and an entry under that id.
 */
package text;

import com.misavia.learning.R;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Both maps are built per instance when a catalog is constructed. Entry 205 is the only one with a
 * second stroke, 8.0f PURPLE then 18.0f WHITE. An entry with stroke width 0.0f and a null stroke
 * colour, such as 104, gets TRANSPARENT.
 */
public final class TextStyleCatalog {

    // The style colours were constants of a class that isn't in the repository, and no file gives
    // their values; this is the plainest working set (README, "What stays out"): white text on a
    // black outline as 101 and 102 read, shadows in the half-transparent black that
    // TextRenderSettings gives its shadows, and plain distinct colours for the rest.
    private static final TextRenderColor WHITE = new TextRenderColor(1f, 1f, 1f, 1f);
    /**
     * Stroke colour in 101, 103, 206, 301 and 303, and text colour in 102, 105, 107 and 108, each
     * of which pairs it with a WHITE stroke.
     */
    private static final TextRenderColor BLACK = new TextRenderColor(0f, 0f, 0f, 1f);
    /**
     * Half-transparent black, which settings also uses for any shadow colour passed as null.
     */
    private static final TextRenderColor SHADOW = new TextRenderColor(0f, 0f, 0f, 0.5f);
    /**
     * The colours below use only 0, 0.5 and 1 per channel with full alpha; ORANGE and PURPLE are
     * the two that use 0.5.
     */
    private static final TextRenderColor RED = new TextRenderColor(1f, 0f, 0f, 1f);
    private static final TextRenderColor YELLOW = new TextRenderColor(1f, 1f, 0f, 1f);
    private static final TextRenderColor GREEN = new TextRenderColor(0f, 1f, 0f, 1f);
    private static final TextRenderColor BLUE = new TextRenderColor(0f, 0f, 1f, 1f);
    private static final TextRenderColor CYAN = new TextRenderColor(0f, 1f, 1f, 1f);
    private static final TextRenderColor MAGENTA = new TextRenderColor(1f, 0f, 1f, 1f);
    private static final TextRenderColor ORANGE = new TextRenderColor(1f, 0.5f, 0f, 1f);
    private static final TextRenderColor PURPLE = new TextRenderColor(0.5f, 0f, 1f, 1f);
    /**
     * All four channels are zero; settings uses it for a null background or stroke colour and
     * always passes it as the sixth constructor argument.
     */
    private static final TextRenderColor TRANSPARENT = new TextRenderColor(0f, 0f, 0f, 0f);

    /** Each unset colour and shadow takes TextRenderSettings' default, as the Kotlin defaults give. */
    private static TextRenderSettings settings(TextRenderColor background, float stroke1Width, float stroke2Width,
                                               TextRenderColor stroke1Color, TextRenderColor stroke2Color,
                                               TextRenderColor textColor, TextRenderColor textHighlightColor,
                                               float strokeOverTextWidth, TextRenderColor shadow1Color,
                                               TextRenderSettings.ShadowParams shadow1Params,
                                               TextRenderColor shadow2Color, TextRenderSettings.ShadowParams shadow2Params) {
        // Argument order differs from the helper's, because TRANSPARENT, 0f and 0f are inserted
        // after the two stroke colours. textColor and textHighlightColor pass through with no
        // default. For 101 this gives background TRANSPARENT, strokes 8.0f BLACK and 0.0f
        // TRANSPARENT, text and highlight WHITE, and both shadows SHADOW with ShadowParams(0f, 0f,
        // 0f).
        return new TextRenderSettings(background != null ? background : TRANSPARENT, stroke1Width, stroke2Width,
                stroke1Color != null ? stroke1Color : TRANSPARENT, stroke2Color != null ? stroke2Color : TRANSPARENT,
                TRANSPARENT, 0f, 0f, textColor, textHighlightColor, strokeOverTextWidth,
                shadow1Color != null ? shadow1Color : SHADOW,
                shadow1Params != null ? shadow1Params : new TextRenderSettings.ShadowParams(0f, 0f, 0f),
                shadow2Color != null ? shadow2Color : SHADOW,
                shadow2Params != null ? shadow2Params : new TextRenderSettings.ShadowParams(0f, 0f, 0f));
    }

    /**
     * LinkedHashSet keeps the ids in the order written, so iterating a style yields its presets in
     * that order, and a repeated id is kept once.
     */
    private static Set<Long> ids(Long... ids) {
        return new LinkedHashSet<>(Arrays.asList(ids));
    }

    /**
     * Kotlin mapOf with pairs keeps insertion order, so styles iterate BASIC, MULTICOLOR,
     * GRADIENT. In this table every id takes its hundreds digit from its style: 1xx for BASIC, 2xx
     * for MULTICOLOR and 3xx for GRADIENT.
     */
    public final Map<TextStyle, Set<Long>> idsByStyle = MapsKt.mapOf(
            new Pair<>(TextStyle.BASIC, ids(101L, 102L, 103L, 104L, 105L, 107L, 108L)),
            new Pair<>(TextStyle.MULTICOLOR, ids(201L, 202L, 204L, 205L, 206L, 207L)),
            new Pair<>(TextStyle.GRADIENT, ids(301L, 302L, 303L, 304L, 305L)));

    /**
     * Arguments six and seven are equal except in 301 to 305. Only 304 and 305 set both shadow
     * pairs and use 0.5f as the eighth argument. -0.7853982f and -1.5707964f equal -π/4 and -π/2.
     * Compare with an entry of the same shape when adding one.
     */
    public final Map<Long, TextStyleInfo> entriesById = MapsKt.mapOf(
            new Pair<>(101L, new TextStyleInfo(settings(null, 8.0f, 0.0f, BLACK, null, WHITE, WHITE, 0.0f, null, null, null, null), R.drawable.text_style_101)),
            new Pair<>(102L, new TextStyleInfo(settings(null, 24.0f, 0.0f, WHITE, null, BLACK, BLACK, 0.0f, null, null, null, null), R.drawable.text_style_102)),
            new Pair<>(103L, new TextStyleInfo(settings(null, 24.0f, 0.0f, BLACK, null, WHITE, WHITE, 0.0f, BLACK, new TextRenderSettings.ShadowParams(12.0f, -0.7853982f, 4), null, null), R.drawable.text_style_103)),
            new Pair<>(104L, new TextStyleInfo(settings(null, 0.0f, 0.0f, null, null, WHITE, WHITE, 0.0f, SHADOW, new TextRenderSettings.ShadowParams(12.0f, -1.5707964f, 24.0f), null, null), R.drawable.text_style_104)),
            new Pair<>(105L, new TextStyleInfo(settings(null, 24.0f, 0.0f, WHITE, null, BLACK, BLACK, 0.0f, SHADOW, new TextRenderSettings.ShadowParams(24.0f, -0.7853982f, 4), null, null), R.drawable.text_style_105)),
            new Pair<>(107L, new TextStyleInfo(settings(null, 8.0f, 0.0f, WHITE, null, BLACK, BLACK, 0.0f, null, null, null, null), R.drawable.text_style_107)),
            new Pair<>(108L, new TextStyleInfo(settings(WHITE, 8.0f, 0.0f, WHITE, null, BLACK, BLACK, 0.0f, null, null, null, null), R.drawable.text_style_108)),
            new Pair<>(201L, new TextStyleInfo(settings(null, 24.0f, 0.0f, RED, null, WHITE, WHITE, 0.0f, RED, new TextRenderSettings.ShadowParams(24.0f, -0.7853982f, 4), null, null), R.drawable.text_style_201)),
            new Pair<>(202L, new TextStyleInfo(settings(null, 24.0f, 0.0f, YELLOW, null, WHITE, WHITE, 0.0f, null, null, null, null), R.drawable.text_style_202)),
            new Pair<>(204L, new TextStyleInfo(settings(null, 24.0f, 0.0f, BLUE, null, YELLOW, YELLOW, 0.0f, SHADOW, new TextRenderSettings.ShadowParams(16.0f, -0.7853982f, 4), null, null), R.drawable.text_style_204)),
            new Pair<>(205L, new TextStyleInfo(settings(null, 8.0f, 18.0f, PURPLE, WHITE, CYAN, CYAN, 0.0f, SHADOW, new TextRenderSettings.ShadowParams(16.0f, -1.5707964f, 4), null, null), R.drawable.text_style_205)),
            new Pair<>(206L, new TextStyleInfo(settings(null, 8.0f, 0.0f, BLACK, null, GREEN, GREEN, 0.0f, null, null, null, null), R.drawable.text_style_206)),
            new Pair<>(207L, new TextStyleInfo(settings(null, 8.0f, 0.0f, WHITE, null, ORANGE, ORANGE, 0.0f, null, null, null, null), R.drawable.text_style_207)),
            new Pair<>(301L, new TextStyleInfo(settings(null, 6.0f, 0.0f, BLACK, null, RED, YELLOW, 0.0f, null, null, null, null), R.drawable.text_style_301)),
            new Pair<>(302L, new TextStyleInfo(settings(null, 22.0f, 0.0f, BLUE, null, BLUE, CYAN, 0.0f, null, null, null, null), R.drawable.text_style_302)),
            new Pair<>(303L, new TextStyleInfo(settings(null, 8.0f, 0.0f, BLACK, null, GREEN, BLUE, 0.0f, null, null, null, null), R.drawable.text_style_303)),
            new Pair<>(304L, new TextStyleInfo(settings(null, 8.0f, 0.0f, MAGENTA, null, ORANGE, WHITE, 0.5f, MAGENTA, new TextRenderSettings.ShadowParams(8.0f, -0.7853982f, 4), SHADOW, new TextRenderSettings.ShadowParams(24.0f, -0.7853982f, 24.0f)), R.drawable.text_style_304)),
            new Pair<>(305L, new TextStyleInfo(settings(null, 8.0f, 0.0f, MAGENTA, null, PURPLE, WHITE, 0.5f, MAGENTA, new TextRenderSettings.ShadowParams(8.0f, -0.7853982f, 4), SHADOW, new TextRenderSettings.ShadowParams(24.0f, -0.7853982f, 24.0f)), R.drawable.text_style_305)));
}
