package unnamed;

/**
 * What a payment-method row shows of one way to pay.
 */
public interface FundingSourceInfo {
    String getDisplayName();

    String getLabel();

    String getType();

    String getSubtitle();

    boolean isDefault();
}
