/*
 * Groups several unrelated members: a parser for GPS coordinates written as three rational parts,
 * a fixed array of attribute ids, and two shared instances. It also holds a method that maps the
 * elements of a node to a new list, and a zza() that forwards to another object's result. The
 * parser is static and stands alone.
 */
package app.export4;

import android.content.Context;

import com.google.android.gms.internal.measurement.sa_2;
import com.smartlook.sdk.R;

import g20.a1_2;

import java.util.ArrayList;
import java.util.List;

import ut.e0_2;
import ut.g0_2;

public final class GpsCoordinateParser implements e40.a_2.c_2, e0_2 {
    /**
     * Mixes platform attribute ids with library attribute ids in one array of fixed order.
     */
    public static final int[] RECYCLER_VIEW_ATTRS = {android.R.attr.orientation, android.R.attr.clipToPadding,
            android.R.attr.descendantFocusability, R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable,
            R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable,
            R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount,
            R.attr.stackFromEnd};
    public static final GpsCoordinateParser FIRST_INSTANCE = new GpsCoordinateParser();
    public static final GpsCoordinateParser SECOND_INSTANCE = new GpsCoordinateParser();

    public GpsCoordinateParser() {
    }

    // Parses "deg/div,min/div,sec/div" into decimal degrees
    public static final Float parseGpsCoordinate(String str) {
        // Each part is a rational num/den, and the result is degrees + minutes/60 + seconds/3600,
        // e.g. "40/1,30/1,36/1" gives 40 + 0.5 + 0.01 = 40.51. A missing comma or slash throws
        // ArrayIndexOutOfBoundsException, a bad number throws NumberFormatException, and a zero
        // denominator yields infinity or NaN. The final cast keeps about seven significant digits.
        String[] split = str.split(",", 3);
        String[] degreesParts = split[0].split("/", 2);
        Double degreesNumerator = Double.valueOf(degreesParts[0]);
        Double degreesDenominator = Double.valueOf(degreesParts[1]);
        double degrees = degreesNumerator / degreesDenominator;
        String[] minutesParts = split[1].split("/", 2);
        Double minutesNumerator = Double.valueOf(minutesParts[0]);
        Double minutesDenominator = Double.valueOf(minutesParts[1]);
        double minutes = minutesNumerator / minutesDenominator;
        String[] secondsParts = split[2].split("/", 2);
        Double secondsNumerator = Double.valueOf(secondsParts[0]);
        Double secondsDenominator = Double.valueOf(secondsParts[1]);
        return (float) (secondsNumerator / secondsDenominator / 3600.0 + (minutes / 60.0 + degrees));
    }

    @Override
    public Iterable a(Object current) {
        // The cast throws ClassCastException for any other type. The result is a new list holding
        // item.a() for each element of node.d(), in iteration order.
        a1_2 node = (a1_2) current;
        int ignored = m30.b_2.a_5;
        Iterable<a1_2> iterable = (Iterable) node.d();
        ArrayList list = new ArrayList<>(d10.r.A(iterable, 10));
        for (a1_2 item : iterable) {
            list.add(item.a());
        }
        return list;
    }

    @Override
    public Object zza() {
        List ignoredList = g0_2.a_5;
        return sa_2.e.zza().zzl();
    }

    public GpsCoordinateParser(Context context) {
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
    }
}
