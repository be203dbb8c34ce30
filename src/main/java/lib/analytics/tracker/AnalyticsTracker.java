package lib.analytics.tracker;

import lib.analytics.EventParams;
import lib.analytics.UserProperty;
import timber.log.Timber;

/**
 * Analytics stand-in: no analytics service runs here, so events and user properties go to the
 * log.
 */
public class AnalyticsTracker {

    /** When the last login option was tapped; login durations are measured from it. */
    public static long lastEventTime;

    public void logEvent(String name, EventParams params) {
        Timber.i("analytics %s %s", name, params);
    }

    public void logEvent(String name) {
        logEvent(name, new EventParams());
    }

    public void syncUserProperty() {
        Timber.i("analytics user %s", UserProperty.getInstance());
    }
}
