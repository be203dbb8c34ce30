package io.swagger.client.billing.model;

import com.google.gson.annotations.SerializedName;

/**
 * How a bill is paid, and where its payment stands.
 */
public class BillingBillPaymentInfo {

    /** PAID: paid once; CANCELABLE: a running subscription; CANCELED: it runs to its end. */
    public enum PaymentStatusEnum {
        PAID, CANCELABLE, CANCELED
    }

    public enum PaymentMethodEnum {
        @SerializedName("GooglePlay") GOOGLE_PLAY,
        @SerializedName("Stripe") STRIPE
    }

    private PaymentStatusEnum paymentStatus;
    private PaymentMethodEnum paymentMethod;

    public PaymentStatusEnum getPaymentStatus() {
        return paymentStatus;
    }

    public PaymentMethodEnum getPaymentMethod() {
        return paymentMethod;
    }
}
