package text;

import c10.h_2;

import com.misavia.learning.R;
import com.google.android.gms.internal.mlkit_vision_mediapipe.c7;

import d10.l0_2;

import java.util.Map;
import java.util.Set;

/**
 * Two lookup tables: one maps a style to its entry ids, the other maps an id to render settings
 * plus a preview drawable.
 */
public final class TextStyleCatalog {

    /**
     * Ids follow the style: 1xx is basic, 2xx multicolor, 3xx gradient. Every listed id has an
     * entry below, and 106 and 203 appear in neither map.
     */
    public final Map<TextStyle, Set<Long>> idsByStyle = l0_2.r(new h_2[]{
            new h_2<>(TextStyle.BASIC, bt.b_2.t(new Long[]{101L, 102L, 103L, 104L, 105L, 107L, 108L})),
            new h_2<>(TextStyle.MULTICOLOR, bt.b_2.t(new Long[]{201L, 202L, 204L, 205L, 206L, 207L})),
            new h_2<>(TextStyle.GRADIENT, bt.b_2.t(new Long[]{301L, 302L, 303L, 304L, 305L}))});

    /**
     * Arguments six and seven are equal except in 301 to 305. Entries leaving arguments nine to
     * twelve null end with 31989 (31988 for 108, which also sets the first). Entries with one
     * ShadowParams end with 25845, except 104 with 25855 and 205 with 25825. Only 304 and 305 set
     * both pairs, use 0.5f as the eighth argument and end with 245. -0.7853982f and -1.5707964f
     * equal -π/4 and -π/2. Compare with an entry of the same shape when adding one.
     */
    public final Map<Long, TextStyleInfo> entriesById = l0_2.r(new h_2[]{
            new h_2<>(101L, new TextStyleInfo(new TextRenderSettings(null, 8.0f, 0.0f, c7.e, null, c7.d, c7.d, 0.0f, null, null, null, null, 31989), R.drawable.text_style_101)),
            new h_2<>(102L, new TextStyleInfo(new TextRenderSettings(null, 24.0f, 0.0f, c7.d, null, c7.e, c7.e, 0.0f, null, null, null, null, 31989), R.drawable.text_style_102)),
            new h_2<>(103L, new TextStyleInfo(new TextRenderSettings(null, 24.0f, 0.0f, c7.e, null, c7.d, c7.d, 0.0f, c7.e, new TextRenderSettings.ShadowParams(12.0f, -0.7853982f, 4), null, null, 25845), R.drawable.text_style_103)),
            new h_2<>(104L, new TextStyleInfo(new TextRenderSettings(null, 0.0f, 0.0f, null, null, c7.d, c7.d, 0.0f, c7.f, new TextRenderSettings.ShadowParams(12.0f, -1.5707964f, 24.0f), null, null, 25855), R.drawable.text_style_104)),
            new h_2<>(105L, new TextStyleInfo(new TextRenderSettings(null, 24.0f, 0.0f, c7.d, null, c7.e, c7.e, 0.0f, c7.g, new TextRenderSettings.ShadowParams(24.0f, -0.7853982f, 4), null, null, 25845), R.drawable.text_style_105)),
            new h_2<>(107L, new TextStyleInfo(new TextRenderSettings(null, 8.0f, 0.0f, c7.d, null, c7.e, c7.e, 0.0f, null, null, null, null, 31989), R.drawable.text_style_107)),
            new h_2<>(108L, new TextStyleInfo(new TextRenderSettings(c7.d, 8.0f, 0.0f, c7.d, null, c7.e, c7.e, 0.0f, null, null, null, null, 31988), R.drawable.text_style_108)),
            new h_2<>(201L, new TextStyleInfo(new TextRenderSettings(null, 24.0f, 0.0f, c7.h, null, c7.d, c7.d, 0.0f, c7.h, new TextRenderSettings.ShadowParams(24.0f, -0.7853982f, 4), null, null, 25845), R.drawable.text_style_201)),
            new h_2<>(202L, new TextStyleInfo(new TextRenderSettings(null, 24.0f, 0.0f, c7.i, null, c7.d, c7.d, 0.0f, null, null, null, null, 31989), R.drawable.text_style_202)),
            new h_2<>(204L, new TextStyleInfo(new TextRenderSettings(null, 24.0f, 0.0f, c7.j, null, c7.k, c7.k, 0.0f, c7.l, new TextRenderSettings.ShadowParams(16.0f, -0.7853982f, 4), null, null, 25845), R.drawable.text_style_204)),
            new h_2<>(205L, new TextStyleInfo(new TextRenderSettings(null, 8.0f, 18.0f, c7.m, c7.d, c7.n, c7.n, 0.0f, c7.o, new TextRenderSettings.ShadowParams(16.0f, -1.5707964f, 4), null, null, 25825), R.drawable.text_style_205)),
            new h_2<>(206L, new TextStyleInfo(new TextRenderSettings(null, 8.0f, 0.0f, c7.e, null, c7.z, c7.z, 0.0f, null, null, null, null, 31989), R.drawable.text_style_206)),
            new h_2<>(207L, new TextStyleInfo(new TextRenderSettings(null, 8.0f, 0.0f, c7.d, null, c7.A, c7.A, 0.0f, null, null, null, null, 31989), R.drawable.text_style_207)),
            new h_2<>(301L, new TextStyleInfo(new TextRenderSettings(null, 6.0f, 0.0f, c7.e, null, c7.p, c7.q, 0.0f, null, null, null, null, 31989), R.drawable.text_style_301)),
            new h_2<>(302L, new TextStyleInfo(new TextRenderSettings(null, 22.0f, 0.0f, c7.j, null, c7.r_2, c7.s, 0.0f, null, null, null, null, 31989), R.drawable.text_style_302)),
            new h_2<>(303L, new TextStyleInfo(new TextRenderSettings(null, 8.0f, 0.0f, c7.e, null, c7.t, c7.u, 0.0f, null, null, null, null, 31989), R.drawable.text_style_303)),
            new h_2<>(304L, new TextStyleInfo(new TextRenderSettings(null, 8.0f, 0.0f, c7.v, null, c7.x, c7.d, 0.5f, c7.v, new TextRenderSettings.ShadowParams(8.0f, -0.7853982f, 4), c7.w, new TextRenderSettings.ShadowParams(24.0f, -0.7853982f, 24.0f), 245), R.drawable.text_style_304)),
            new h_2<>(305L, new TextStyleInfo(new TextRenderSettings(null, 8.0f, 0.0f, c7.v, null, c7.y, c7.d, 0.5f, c7.v, new TextRenderSettings.ShadowParams(8.0f, -0.7853982f, 4), c7.w, new TextRenderSettings.ShadowParams(24.0f, -0.7853982f, 24.0f), 245), R.drawable.text_style_305))});
}
