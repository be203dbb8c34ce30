package app.main.core.config;

/**
 * Build settings the screens read.
 */
public final class BuildConfig {

    /** How credits are paid for; "Stripe" builds have no credit history tab. */
    public static String PAYMENT_METHOD = "GooglePlay";

    private BuildConfig() {
    }
}
