/*
 * Groups unrelated adapters and lookup tables in one class that keeps no state. They are a
 * finished check for an animation, an encoder from report to UTF-8 JSON, an extractor for the
 * installer package, a rebuild of an ItemGroup from a Bundle, a first-frame listener event, a
 * string supplier from an external SDK, and code/name tables for source, consent and storage
 * location. getSourceName, getConsentStatusName and getStorageLocationName raise
 * NullPointerException on an unknown code, whereas getStorageLocationLabel and the ...ConstantName
 * tables return the string "null". Both constructors ignore their arguments.
 */
package animation;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import callbacks.Callbacks;
import components.VersionComponent;
import encoding.JsonEncoder;
import immutable.ImmutableList;
import items.Item;
import items.ItemGroup;
import json.ReportJson;
import app.enums.PlayerListener;
import reports.Report;
import transform.Transformer;
import util.BundleUtils;
import v4.ListenerSet;

import com.google.firebase.FirebaseCommonRegistrar;
import com.smartlook.s8_2;
import com.smartlook.sdk.smartlook.SmartlookBase;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Objects;

public final class EnumNameMapper implements ListenerSet.Event, VersionComponent.VersionExtractor, com.google.android.exoplayer2.f_2.a_2, Callbacks.Function, Transformer, s8_2.b_2 {

    public static boolean isFinishedAt(Animation2 animation2, long playTimeNanos) {
        // The check is inclusive: with a duration of 500 ns, a play time of 500 already counts as
        // finished.
        return playTimeNanos >= animation2.getDurationNanos();
    }

    public static String appendUri(String s, Uri uri) {
        return new StringBuilder(s).append(uri).toString();
    }

    @Override
    public Object apply(Object obj) {
        Report report = (Report) obj;
        JsonEncoder encoder = ReportJson.encoder;
        StringWriter writer = new StringWriter();
        try {
            encoder.encode(writer, report);
        } catch (IOException e) {
            // the output is written to memory; nothing to handle
        }
        // Whatever reached the writer is converted to UTF-8 bytes, even after a caught
        // IOException.
        return writer.toString().getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public String extract(Context context) {
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // Returns an empty string when no installer package is recorded for this app.
        return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
    }

    @Override
    public com.google.android.exoplayer2.f_2 f(Bundle bundle) {
        ArrayList parcelableArrayList = bundle.getParcelableArrayList(ItemGroup.FIELD_ITEMS);
        // A missing item list becomes the shared empty list rather than null.
        ImmutableList items = parcelableArrayList == null ? ImmutableList.EMPTY : BundleUtils.fromBundleList(Item.CREATOR, parcelableArrayList);
        // An absent time key defaults to 0.
        long time = bundle.getLong(ItemGroup.FIELD_TIME);
        return new ItemGroup(items, time);
    }

    /**
     * Each listener passed in must be a PlayerListener, and it is told that the first frame was
     * rendered.
     */
    @Override
    public void invoke(Object o) {
        ((PlayerListener) o).onFirstFrameRendered();
    }

    @Override
    public String a() {
        return SmartlookBase.U();
    }

    /**
     * Maps codes 1 to 3 to lowercase names. Any other code raises NullPointerException through
     * throw null.
     */
    public static String getSourceName(int i) {
        if (i == 1) {
            return "user";
        }
        if (i == 2) {
            return "synthetics";
        }
        if (i != 3) {
            throw null;
        }
        return "ci_test";
    }

    /**
     * Code 2 maps to the hyphenated "not-granted", while getConsentConstantName uses an underscore
     * for the same code.
     */
    public static String getConsentStatusName(int i) {
        if (i == 1) {
            return "granted";
        }
        if (i == 2) {
            return "not-granted";
        }
        if (i != 3) {
            throw null;
        }
        return "pending";
    }

    /**
     * Returns the same text as getStorageLocationLabel, but an unknown code raises
     * NullPointerException instead of returning "null".
     */
    public static String getStorageLocationName(int i) {
        if (i == 1) {
            return "LOCAL";
        }
        if (i != 2) {
            throw null;
        }
        return "REMOTE";
    }

    public static String getStorageLocationLabel(int i) {
        if (i == 1) {
            return "LOCAL";
        }
        return i == 2 ? "REMOTE" : "null";
    }

    public static String getSourceConstantName(int i) {
        if (i == 1) {
            return "USER";
        }
        if (i == 2) {
            return "SYNTHETICS";
        }
        return i == 3 ? "CI_TEST" : "null";
    }

    public static String getConsentConstantName(int i) {
        if (i == 1) {
            return "GRANTED";
        }
        if (i == 2) {
            return "NOT_GRANTED";
        }
        return i == 3 ? "PENDING" : "null";
    }

    public static int parseTrackSource(String str) {
        // Matching is exact and case-sensitive, so "local" raises IllegalArgumentException. The
        // result is the inverse of getStorageLocationLabel: "LOCAL" gives 1 and "REMOTE" gives 2.
        Objects.requireNonNull(str, "Name is null");
        if (str.equals("LOCAL")) {
            return 1;
        }
        if (str.equals("REMOTE")) {
            return 2;
        }
        throw new IllegalArgumentException("No enum constant com.fenriro.sdk.garnerex.domain.TrackSource.".concat(str));
    }

    /**
     * The argument is ignored, and instances carry no state.
     */
    public EnumNameMapper(int i) {
    }

    public EnumNameMapper(PlayerListener.PositionInfo positionInfo, long time) {
    }
}
