package lib.analytics.tracker;

import java.util.Map;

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

    public void logEvent(String name, Map<String, Object> values) {
        EventParams params = new EventParams();
        if (values != null) {
            params.values.putAll(values);
        }
        logEvent(name, params);
    }

    /** Sends the event at once instead of with the next batch; here both go to the log. */
    public void logEventImmediately(String name, EventParams params) {
        logEvent(name, params);
    }

    public void logScreen(String screen) {
        Timber.i("analytics screen %s", screen);
    }

    public void logEvent(String name) {
        logEvent(name, new EventParams());
    }

    public void syncUserProperty() {
        Timber.i("analytics user %s", UserProperty.getInstance());
    }
}
