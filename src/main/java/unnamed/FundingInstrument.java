package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One way to pay: its funding sources (JSON objects with "display_name", "type" and "default"; the
 * first one names the instrument) and an optional backup instrument, shown as the subtitle.
 */
public final class FundingInstrument {
    private final JSONArray fundingSources;
    private final JSONObject backupFundingInstrument;

    public FundingInstrument(JSONArray fundingSources, JSONObject backupFundingInstrument) {
        this.fundingSources = fundingSources;
        this.backupFundingInstrument = backupFundingInstrument;
    }

    public int getSourceCount() {
        return fundingSources == null ? 0 : fundingSources.length();
    }

    private JSONObject firstSource() {
        // A missing array and a non-object first entry both fall back to an empty object. The
        // getters then return null or false.
        JSONObject source = getSourceCount() > 0 ? fundingSources.optJSONObject(0) : null;
        return source != null ? source : new JSONObject();
    }

    public String getDisplayName() {
        return firstSource().optString("display_name", null);
    }

    public String getType() {
        return firstSource().optString("type", null);
    }

    public String getSubtitle() {
        // Null when there is no backup; otherwise only the backup's display name is used.
        return backupFundingInstrument == null ? null : backupFundingInstrument.optString("display_name", null);
    }

    public boolean isDefault() {
        // optBoolean reads a missing key as false.
        return firstSource().optBoolean("default");
    }
}
