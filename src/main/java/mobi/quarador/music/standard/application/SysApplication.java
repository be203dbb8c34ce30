package mobi.quarador.music.standard.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.FacebookSdk;

import app.shared.core.config.ConfigManager;
import java.util.Locale;

import lib.analytics.tracker.AnalyticsTracker;
import timber.log.Timber;

/**
 * The Application: loads the settings, initialises the libraries and keeps the app-wide state
 * that the screens read.
 */
public class SysApplication extends Application {

    public static SysApplication instance;
    public static Context appContext;
    /** The font the screens' text fields use. */
    public static Typeface typeface = Typeface.DEFAULT;

    public AnalyticsTracker analytics;
    /** The activity in front, for libraries that need one to start their own screens. */
    public Activity currentActivity;
    public final FeedStore feedStore = new FeedStore();
    public final FanFeedCache fanFeedCache = new FanFeedCache();
    /** The display's size in pixels. */
    public int screenWidth, screenHeight;

    public static SysApplication getInstance() {
        return instance;
    }

    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** Whether the layout runs right to left. */
    public boolean isRtl() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Rows per page of a list, from the settings. */
    public int getPageSize() {
        return ConfigManager.pageSize;
    }

    /** Lays the view out in the direction of the user's language (right to left for RTL ones). */
    public void applyLayoutDirection(View view) {
        view.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        Timber.plant(new Timber.DebugTree());
        ConfigManager.load(this);
        FacebookSdk.sdkInitialize(this);
        analytics = new AnalyticsTracker();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }
}
