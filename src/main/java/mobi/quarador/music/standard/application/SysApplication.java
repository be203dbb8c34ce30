package mobi.quarador.music.standard.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import app.shared.core.config.ConfigManager;
import lib.analytics.tracker.AnalyticsTracker;
import timber.log.Timber;

/**
 * The Application: loads the settings, initialises the libraries and keeps the app-wide state
 * that the screens read.
 */
public class SysApplication extends Application {

    public static SysApplication instance;
    public static Context appContext;
    /** The typeface of the screens' text fields. */
    public static Typeface typeface = Typeface.DEFAULT;

    public AnalyticsTracker analytics;
    /** The activity in front, for libraries that need one to start their own screens. */
    public Activity currentActivity;
    /** The display's size in pixels. */
    public int screenWidth, screenHeight;

    public static SysApplication getInstance() {
        return instance;
    }

    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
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
