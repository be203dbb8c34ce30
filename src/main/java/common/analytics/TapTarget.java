package common.analytics;

/**
 * What was tapped on a post's fan bar, for analytics.
 */
public enum TapTarget {
    SELF, FAN1, FAN2, FAN3, MORE
}
