/*
 * Implements several unrelated callback contracts in one class. Its main job is f, which rebuilds
 * a Cue from a Bundle by copying each known field into a Cue.Builder only when the bundle holds
 * it, so absent keys keep the builder's defaults. getConstructor loads the MIDI extractor
 * reflectively, extract classifies the device form factor from package-manager features, and
 * indexToLong shifts 1-based codes to 0-based longs.
 */
package app.enums;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;

import java.lang.reflect.Constructor;
import java.util.Map;

import common.FlagSet;
import extractor.DefaultExtractorsFactory;
import legacyextractor.ExtractorsFactory;
import platforminfo.LibraryVersionComponent;
import text.Cue;
import util.ListenerSet;

public final class CueBundleParser implements ListenerSet.IterationFinishedEvent, DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier, ExtractorsFactory, com.google.android.exoplayer2.f_2.a_2, LibraryVersionComponent.VersionExtractor {
    @Override
    public Constructor getConstructor() throws ClassNotFoundException, NoSuchMethodException {
        int[] extractorOrder = DefaultExtractorsFactory.DEFAULT_EXTRACTOR_ORDER;
        return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(extractor.Extractor.class).getConstructor();
    }

    // Reports the device form factor, or an empty string for a regular device.
    @Override
    public String extract(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        // Features are checked in a fixed order and the first match wins, so a device reporting
        // both television and watch features is labelled tv; the embedded check runs only on SDK
        // 26 or later.
        return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv"
                : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch"
                : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto"
                : sdk >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "embedded"
                : "";
    }

    @Override
    public com.google.android.exoplayer2.f_2 f(Bundle bundle) {
        Cue empty = Cue.EMPTY;
        Cue.Builder builder = new Cue.Builder();
        // Text, the two alignments and the bitmap are read as nullable objects, so a missing key
        // and a stored null both leave the builder field unchanged.
        CharSequence text = bundle.getCharSequence(Cue.FIELD_TEXT);
        if (text != null) {
            builder.text = text;
        }
        Layout.Alignment textAlignment = (Layout.Alignment) bundle.getSerializable(Cue.FIELD_TEXT_ALIGNMENT);
        if (textAlignment != null) {
            builder.textAlignment = textAlignment;
        }
        Layout.Alignment multiRowAlignment = (Layout.Alignment) bundle.getSerializable(Cue.FIELD_MULTI_ROW_ALIGNMENT);
        if (multiRowAlignment != null) {
            builder.multiRowAlignment = multiRowAlignment;
        }
        Bitmap bitmap = (Bitmap) bundle.getParcelable(Cue.FIELD_BITMAP);
        if (bitmap != null) {
            builder.bitmap = bitmap;
        }
        String lineKey = Cue.FIELD_LINE;
        // Line and line type are applied only as a pair; a bundle holding the line without its
        // type leaves both at the builder's defaults.
        if (bundle.containsKey(lineKey)) {
            String lineTypeKey = Cue.FIELD_LINE_TYPE;
            if (bundle.containsKey(lineTypeKey)) {
                float line = bundle.getFloat(lineKey);
                int lineType = bundle.getInt(lineTypeKey);
                builder.line = line;
                builder.lineType = lineType;
            }
        }
        String lineAnchorKey = Cue.FIELD_LINE_ANCHOR;
        if (bundle.containsKey(lineAnchorKey)) {
            builder.lineAnchor = bundle.getInt(lineAnchorKey);
        }
        String positionKey = Cue.FIELD_POSITION;
        if (bundle.containsKey(positionKey)) {
            builder.position = bundle.getFloat(positionKey);
        }
        String positionAnchorKey = Cue.FIELD_POSITION_ANCHOR;
        if (bundle.containsKey(positionAnchorKey)) {
            builder.positionAnchor = bundle.getInt(positionAnchorKey);
        }
        String textSizeKey = Cue.FIELD_TEXT_SIZE;
        // Same pairing rule as for the line: text size is applied only when its size type is
        // present too.
        if (bundle.containsKey(textSizeKey)) {
            String textSizeTypeKey = Cue.FIELD_TEXT_SIZE_TYPE;
            if (bundle.containsKey(textSizeTypeKey)) {
                float textSize = bundle.getFloat(textSizeKey);
                int textSizeType = bundle.getInt(textSizeTypeKey);
                builder.textSize = textSize;
                builder.textSizeType = textSizeType;
            }
        }
        String sizeKey = Cue.FIELD_SIZE;
        if (bundle.containsKey(sizeKey)) {
            builder.size = bundle.getFloat(sizeKey);
        }
        String bitmapHeightKey = Cue.FIELD_BITMAP_HEIGHT;
        if (bundle.containsKey(bitmapHeightKey)) {
            builder.bitmapHeight = bundle.getFloat(bitmapHeightKey);
        }
        String windowColorKey = Cue.FIELD_WINDOW_COLOR;
        if (bundle.containsKey(windowColorKey)) {
            // Reading a color marks it as set here, but the flag check just below can clear that
            // again.
            builder.windowColor = bundle.getInt(windowColorKey);
            builder.windowColorSet = true;
        }
        // A missing or false set-flag clears windowColorSet even after a color was read; for
        // example, a bundle with a window color but no flag yields a cue whose color value is
        // stored but marked unset.
        if (!bundle.getBoolean(Cue.FIELD_WINDOW_COLOR_SET, false)) {
            builder.windowColorSet = false;
        }
        String verticalTypeKey = Cue.FIELD_VERTICAL_TYPE;
        if (bundle.containsKey(verticalTypeKey)) {
            builder.verticalType = bundle.getInt(verticalTypeKey);
        }
        String shearDegreesKey = Cue.FIELD_SHEAR_DEGREES;
        if (bundle.containsKey(shearDegreesKey)) {
            builder.shearDegrees = bundle.getFloat(shearDegreesKey);
        }
        return builder.build();
    }

    /**
     * Returns i minus one for codes 1 to 5, so 3 gives 2; any other code throws a
     * NullPointerException through throw null.
     */
    public static long indexToLong(int i) {
        switch (i) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                throw null;
        }
    }

    @Override
    public legacyextractor.Extractor[] createExtractors(Uri uri, Map map) {
        return createExtractors();
    }

    @Override
    public final void invoke(Object obj, FlagSet flagSet) {
        PlayerListener listener = (PlayerListener) obj;
    }

    public legacyextractor.Extractor[] createExtractors() {
        return new legacyextractor.Extractor[0];
    }
}
