/*
 * Turns JSON funding instruments into FundingSourceOption entries for a payment picker. parseAll
 * wraps the preferred instrument first, then each element of the full array, and keeps only those
 * whose FundingInstrument holds at least one source. The display getters all read through to that
 * FundingInstrument.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FundingSourceOption implements FundingSourceInfo {

    private FundingInstrument fundingSource;
    /**
     * Every option carries the same localized preferred-payment-method label, whatever instrument
     * it wraps.
     */
    private String paymentLabel = LocalizedStrings.get(StringKey.PREFERRED_PAYMENT_METHOD);

    private FundingSourceOption(JSONObject instrument) {
        // optJSONArray and optJSONObject return null for absent keys, so a missing funding_sources
        // or backup entry reaches FundingInstrument as null rather than throwing.
        this.fundingSource = new FundingInstrument(instrument.optJSONArray("funding_sources"), instrument.optJSONObject("backup_funding_instrument"));
    }

    public static ArrayList<FundingSourceOption> parseAll(JSONObject preferredInstrument, JSONArray allInstruments) {
        ArrayList<FundingSourceOption> fundingSourceOptions = new ArrayList<FundingSourceOption>();
        if (preferredInstrument != null) {
            FundingSourceOption fundingSourceOption = new FundingSourceOption(preferredInstrument);
            if (fundingSourceOption.isUsable()) {
                fundingSourceOptions.add(fundingSourceOption);
            }
        }
        if (allInstruments != null) {
            for (int i = 0; i < allInstruments.length(); i++) {
                try {
                    FundingSourceOption fundingSourceOption2 = new FundingSourceOption(allInstruments.getJSONObject(i));
                    if (fundingSourceOption2.isUsable()) {
                        fundingSourceOptions.add(fundingSourceOption2);
                    }
                } catch (JSONException e) {
                }
            }
        }
        return fundingSourceOptions;
    }

    private boolean isUsable() {
        return this.fundingSource.getSourceCount() > 0;
    }

    @Override
    public final String getDisplayName() {
        return this.fundingSource.getDisplayName();
    }

    @Override
    public final String getLabel() {
        return this.paymentLabel;
    }

    @Override
    public final String getType() {
        return this.fundingSource.getType();
    }

    @Override
    public final String getSubtitle() {
        return this.fundingSource.getSubtitle();
    }

    @Override
    public final boolean isDefault() {
        return this.fundingSource.isDefault();
    }

    public final FundingInstrument getFundingSource() {
        return this.fundingSource;
    }

    public final boolean isSingleSource() {
        // True only for exactly one source; an option with zero sources never comes out of
        // parseAll, because isUsable drops it.
        return this.fundingSource.getSourceCount() == 1;
    }
}
