/*
 * Builds an analytics event named "export_video" whose parameters hold the masks list as a JSON
 * array.
 */
package app.export;

import analytics.AnalyticsEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExportVideoRequest extends AnalyticsEvent {
    public final String action;
    public final List<String> masks;

    @Override
    public final JSONObject getParams() throws JSONException {
        JSONObject obj = new JSONObject();
        // The array is built from the list's contents at call time, so each call reflects the list
        // as it is then.
        obj.put("masks", new JSONArray((Collection)this.masks));
        return obj;
    }

    @Override
    public final String getName() {
        return this.action;
    }

    public ExportVideoRequest(ArrayList masks) {
        // Keeps the caller's list reference, so later changes to that list show up in getParams.
        this.masks = masks;
        this.action = "export_video";
    }

}
