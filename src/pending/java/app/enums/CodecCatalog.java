/*
 * Gathers small helpers: a listener event that forwards to PlayerListener.onAudioUnderrun, a codec
 * ranking score for MediaCodecUtil, a composable call helper, a map filler and lookups from int
 * codes to names. The lookups come in two styles: the lower-case sourceName throws for codes
 * outside 1 to 3, while sourceConstant and changeStateName return the literal text null instead.
 */
package app.enums;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.HashMap;

import lambda.ComposableLambda;
import legacyutil.Util;
import runtime.Composer;
import runtime.SkippableUpdater;
import util.ListenerSet;

public final class CodecCatalog implements ListenerSet.Event, MediaCodecUtil.e_2 {
    public CodecCatalog() {
    }

    public CodecCatalog(int count, long elapsedMs, PlayerListener.PositionInfo positionInfo) {
    }

    /**
     * Only codes 1 to 3 are accepted; throw null raises a NullPointerException for any other code,
     * such as 0 or 4.
     */
    public static String sourceName(int tableIndex) {
        switch (tableIndex) {
            case 1:
                return "user";
            case 2:
                return "synthetics";
            case 3:
                return "ci_test";
            default:
                throw null;
        }
    }

    @Override
    public final void invoke(Object obj) {
        ((PlayerListener) obj).onAudioUnderrun();
    }

    /**
     * Calls content first, passing changed boxed as an Integer, and only afterwards starts the
     * replaceable group under key.
     */
    public static void dispatchWithIndex(int changed, ComposableLambda content, SkippableUpdater updater, Composer composer, int key) {
        content.invoke(updater, composer, Integer.valueOf(changed));
        composer.startReplaceableGroup(key);
    }

    // Prefers software decoders; the raw MTK audio decoder is ranked lowest before API 26.
    @Override
    public final int a(Object codecInfo) {
        String string = ((com.google.android.exoplayer2.mediacodec.d_2) codecInfo).a;
        if (string.startsWith("OMX.google") || string.startsWith("c2.android")) {
            return 1;
        }
        // Example: on SDK 25 the raw MTK decoder scores -1, while on SDK 26 or later it scores 0
        // like any other name; software-prefixed names have already returned 1 before this line.
        return (((Util.SDK_INT < 26 && string.equals("OMX.MTK.AUDIO.DECODER.RAW")) ? 1 : 0)) != 0 ? -1 : 0;
    }

    /**
     * Each value comes before its key in the argument list: str gets i, str2 gets i_2, and so on.
     * The values are boxed, and a repeated key keeps the later value, so str equal to str3 leaves
     * i_3.
     */
    public static void putCodecIndexes(int i, HashMap hashMap, String str, int i_2, String str2, int i_3, String str3, int i_4, String str4) {
        hashMap.put(str, i);
        hashMap.put(str2, i_2);
        hashMap.put(str3, i_3);
        hashMap.put(str4, i_4);
    }

    /**
     * Codes other than 1 to 3 yield the four-letter text null rather than a null reference.
     */
    public static String changeStateName(int i) {
        if (i == 1) {
            return "NONE";
        }
        if (i == 2) {
            return "ADDING";
        }
        if (i == 3) {
            return "REMOVING";
        }
        return "null";
    }

    /**
     * Upper-case counterpart of sourceName; unlike it, an unknown code returns text instead of
     * throwing.
     */
    public static String sourceConstant(int i) {
        if (i == 1) {
            return "USER";
        }
        if (i == 2) {
            return "SYNTHETICS";
        }
        if (i == 3) {
            return "CI_TEST";
        }
        return "null";
    }
}
