package common.analytics;

/**
 * Where a visit to a screen came from, for analytics.
 */
public enum TrafficSource {
    organic
}
