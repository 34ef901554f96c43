/*
 * Parses one JSON object into a BinaryImage, and also serves as a listener event that calls
 * PlayerListener.onDecoderReleased. Two small static helpers build a StringBuilder and name device
 * types.
 */
package app.enums;

import android.util.Base64;
import android.util.JsonReader;

import crashjson.ReportJsonTransform;
import crashreport.BinaryImage;
import crashreport.CrashReport;

import java.io.IOException;

public final class MemoryRegionJsonAdapter implements util.ListenerSet.Event, ReportJsonTransform.ObjectParser {
    /**
     * Returns a new builder that already holds name, ready for further appends.
     */
    public static StringBuilder builderOf(String name) {
        return new StringBuilder().append(name);
    }

    public MemoryRegionJsonAdapter() {
    }

    public MemoryRegionJsonAdapter(PlayerListener.PositionInfo positionInfo, String decoderName) {
    }

    /**
     * The reader must be positioned at the start of an object. Keys may appear in any order,
     * unknown keys are skipped with skipValue, and a key absent from the JSON leaves its builder
     * field unset by this method.
     */
    @Override
    public Object parse(JsonReader jsonReader) throws IOException {
        BinaryImage.Builder builder = new BinaryImage.Builder();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "baseAddress":
                    builder.baseAddress = jsonReader.nextLong();
                    break;
                case "size":
                    builder.size = jsonReader.nextLong();
                    break;
                case "name":
                    String nameValue = jsonReader.nextString();
                    if (nameValue == null) {
                        throw new NullPointerException("Null name");
                    }
                    builder.name = nameValue;
                    break;
                case "uuid":
                    // The uuid arrives Base64 encoded; the decoded bytes are turned into a String
                    // using the CrashReport.UTF_8 charset rather than kept as bytes.
                    byte[] decode = Base64.decode(jsonReader.nextString(), 2);
                    builder.uuid = new String(decode, CrashReport.UTF_8);
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        // endObject consumes the closing brace, which leaves the reader just past this object for
        // the caller.
        jsonReader.endObject();
        return builder.build();
    }

    @Override
    public final void invoke(Object obj) {
        ((PlayerListener) obj).onDecoderReleased();
    }

    /**
     * Accepts codes 1 to 4 only; any other code throws a NullPointerException.
     */
    public static String deviceTypeName(int i) {
        switch (i) {
            case 1:
                return "Handset";
            case 2:
                return "Tablet";
            case 3:
                return "Tv";
            case 4:
                return "unknown";
            default:
                throw null;
        }
    }
}
