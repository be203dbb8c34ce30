package io.swagger.client.billing.model;

/**
 * One bill of the user: a credit purchase or a subscription, as the billing backend answers it.
 */
public class BillingBill {

    private String id;
    private String plan;
    /** Epoch millis. */
    private Long createdAt;
    /** Epoch millis; null when nothing more will be billed. */
    private Long nextBillingDate;
    private BillingBillPaymentInfo paymentInfo;

    public String getId() {
        return id;
    }

    public String getPlan() {
        return plan;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public Long getNextBillingDate() {
        return nextBillingDate;
    }

    public BillingBillPaymentInfo getPaymentInfo() {
        return paymentInfo;
    }
}
