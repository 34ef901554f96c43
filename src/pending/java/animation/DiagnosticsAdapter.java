/*
 * Groups unrelated adapters in one stateless class. They are a reflective lookup of an optional
 * FLAC extractor constructor, a JSON parser for report files with base64 contents, a target-SDK
 * extractor, a rebuild of a media item from a Bundle, a function that rethrows its argument as a
 * database-open timeout, and 1-based int-to-name tables. No fields are shared, so each interface
 * call stands alone. The two loading-type tables differ on unknown codes: getLoadingTypeName
 * raises NullPointerException, while getLoadingTypeConstantName returns the string "null".
 */
package animation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.JsonReader;

import callbacks.Callbacks;
import components.VersionComponent;
import extractor.Extractor;
import extractor.Extractors;
import json.ReportJson;
import reports.ReportFile;
import util.Errors;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

public final class DiagnosticsAdapter implements VersionComponent.VersionExtractor, com.google.android.exoplayer2.f_2.a_2, ReportJson.ObjectParser, Extractors.Loader.ConstructorSupplier, Callbacks.Function {

    /**
     * Appends the int directly after the message before reporting it under the tag. For example,
     * ("size ", 3, tag) reports "size 3".
     */
    public static void illegalArgument(String message, int value, String tag) {
        Errors.report(tag, new StringBuilder(message).append(value).toString());
    }

    @Override
    public Constructor getConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<? extends Extractor> extractorClass;
        if (Boolean.TRUE.equals(Class.forName("com.google.android.exoplayer2.ext.flac.FlacLibrary").getMethod("isAvailable", new Class[0]).invoke(null, new Object[0]))) {
            extractorClass = Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor").asSubclass(Extractor.class);
        } else {
            return null;
        }
        // The extractor class must declare a public constructor taking exactly one int parameter.
        return extractorClass.getConstructor(Integer.TYPE);
    }

    @Override
    public Object apply(Object obj) {
        // Never returns normally. The argument is cast to Throwable and becomes the cause; a
        // non-Throwable argument fails with ClassCastException instead.
        throw new SynchronizationException("Timed out while trying to open db.", (Throwable) obj);
    }

    @Override
    public Object parse(JsonReader reader) throws IOException {
        reader.beginObject();
        // Both values start as null, so that after the loop a missing key can be told apart from a
        // present one.
        String filename = null;
        byte[] contents = null;
        // A repeated key overwrites the earlier value, because the last value read wins.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("filename")) {
                filename = reader.nextString();
                if (filename == null) {
                    throw new NullPointerException("Null filename");
                }
            } else if (name.equals("contents")) {
                // Flag 2 is Base64.NO_WRAP, so the text is decoded as one line without line
                // breaks.
                byte[] decode = Base64.decode(reader.nextString(), 2);
                if (decode == null) {
                    throw new NullPointerException("Null contents");
                }
                contents = decode;
            } else {
                // Unknown keys are skipped, so extra fields in the JSON do not break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Collects the name of every missing field. With both missing, the message reads "Missing
        // required properties: filename contents".
        String missing = "";
        if (filename == null) {
            missing = " filename";
        }
        if (contents == null) {
            missing = missing + " contents";
        }
        if (missing.isEmpty()) {
            return new ReportFile(filename, contents);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    @Override
    public String extract(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Returns an empty string when the context reports no application info.
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }

    @Override
    public com.google.android.exoplayer2.f_2 f(Bundle bundle) {
        Uri uri = (Uri) bundle.getParcelable(com.google.android.exoplayer2.q.j_2.k);
        // The Uri is mandatory: a missing one fails here before any other key is read.
        Objects.requireNonNull(uri);
        String string = bundle.getString(com.google.android.exoplayer2.q.j_2.l);
        String string1 = bundle.getString(com.google.android.exoplayer2.q.j_2.m);
        // Absent int keys default to 0, while absent string keys leave their fields null.
        int i = bundle.getInt(com.google.android.exoplayer2.q.j_2.n, 0);
        int i1 = bundle.getInt(com.google.android.exoplayer2.q.j_2.o, 0);
        String string2 = bundle.getString(com.google.android.exoplayer2.q.j_2.p);
        String string3 = bundle.getString(com.google.android.exoplayer2.q.j_2.q);
        // The builder is filled from the bundle field by field and then passed whole to the
        // constructor.
        com.google.android.exoplayer2.q.j_2.a_2 builder = new com.google.android.exoplayer2.q.j_2.a_2(uri);
        builder.b = string;
        builder.c = string1;
        builder.d = i;
        builder.e = i1;
        builder.f = string2;
        builder.g = string3;
        return new com.google.android.exoplayer2.q.j_2(builder);
    }

    public static int[] _values() {
        // The count 8 equals the number of codes, 1 through 8, that getLoadingTypeName handles.
        return EnumSupport.valuesOf(8);
    }

    /**
     * Maps codes 1 to 8 to lowercase underscore names. Any other code reaches throw null, which
     * raises NullPointerException.
     */
    public static String getLoadingTypeName(int i) {
        if (i == 1) {
            return "initial_load";
        }
        if (i == 2) {
            return "route_change";
        }
        if (i == 3) {
            return "activity_display";
        }
        if (i == 4) {
            return "activity_redisplay";
        }
        if (i == 5) {
            return "fragment_display";
        }
        if (i == 6) {
            return "fragment_redisplay";
        }
        if (i == 7) {
            return "view_controller_display";
        }
        if (i != 8) {
            throw null;
        }
        return "view_controller_redisplay";
    }

    public static int scaleOrdinal(int value, int offset, int factor) {
        // Shifts the ordinal, then scales it. For example, an ordinal of 2 with offset 1 and
        // factor 4 gives (2 + 1) * 4 = 12.
        return (EnumSupport.ordinalOf(value) + offset) * factor;
    }

    public static String getOverflowStrategyName(int i) {
        if (i == 1) {
            return "DROP_OLDEST";
        }
        // Unknown codes return the four-letter string "null", not a null reference.
        return i == 2 ? "IGNORE_NEWEST" : "null";
    }

    public static String getLoadingTypeConstantName(int i) {
        if (i == 1) {
            return "INITIAL_LOAD";
        }
        if (i == 2) {
            return "ROUTE_CHANGE";
        }
        if (i == 3) {
            return "ACTIVITY_DISPLAY";
        }
        if (i == 4) {
            return "ACTIVITY_REDISPLAY";
        }
        if (i == 5) {
            return "FRAGMENT_DISPLAY";
        }
        if (i == 6) {
            return "FRAGMENT_REDISPLAY";
        }
        if (i == 7) {
            return "VIEW_CONTROLLER_DISPLAY";
        }
        // Same codes as getLoadingTypeName, but upper-cased, and an unknown code yields the string
        // "null" instead of throwing.
        return i == 8 ? "VIEW_CONTROLLER_REDISPLAY" : "null";
    }
}
