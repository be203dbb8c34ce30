package mobi.quarador.music.standard.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.util.HashMap;
import java.util.Map;

import app.music.core.main.model.FanEntry;
import app.music.core.main.util.ImageSizer;
import app.shared.core.config.ConfigManager;
import java.util.Locale;

import core.client.shared.ui.model.FeedEvent;
import lib.analytics.tracker.AnalyticsTracker;
import quarador.android01.a821nehasharma.R;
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
    /** Whether videos play as soon as their post shows. */
    public static boolean autoPlayVideo = true;
    public final FeedStore feedStore = new FeedStore();
    public final FanFeedCache fanFeedCache = new FanFeedCache();
    public final BlockedUserCache blockedUserCache = new BlockedUserCache();
    public final ImageSizer imageSizer = new ImageSizer();
    /** The height a post's picture gets: the screen's width (a square). */
    public int defaultImageHeight;
    /** The display's size in pixels. */
    public int screenWidth, screenHeight;
    public final CommentStore commentStore = new CommentStore();
    /** The signed-in user's fan entries, by kind (0 feed, 1 fan feed), post and user. */
    private final Map<String, FanEntry> fanEntries = new HashMap<>();
    private final TranslateConfig translateConfig = new TranslateConfig();
    /** Set when the user's stars may have changed, so that screens showing them reload. */
    public boolean userDataStale;
    /** Set while the superstar explanation is still to be shown. */
    public boolean superstarExplainPending;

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

    public boolean isDeveloperMode() {
        return ConfigManager.features.developerMode;
    }

    public TranslateConfig getTranslateConfig() {
        return translateConfig;
    }

    public FanEntry getFanEntry(int kind, long postId, long userId) {
        return fanEntries.get(kind + ":" + postId + ":" + userId);
    }

    public void putFanEntry(int kind, long postId, long userId, FanEntry entry) {
        fanEntries.put(kind + ":" + postId + ":" + userId, entry);
    }

    public void setUserDataStale(boolean stale) {
        userDataStale = stale;
    }

    public void setSuperstarExplainPending(boolean pending) {
        superstarExplainPending = pending;
    }

    /** Tells the user that only the author's members may act on the post. */
    public void showMembersOnlyNotice(Activity activity, FeedEvent post) {
        new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.MembersOnlyNotice, post.getAuthorName()))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        defaultImageHeight = screenWidth;
        Timber.plant(new Timber.DebugTree());
        ConfigManager.load(this);
        FacebookSdk.sdkInitialize(this);
        // Java decoding only: the app also runs where Fresco's native code can't load
        ImagePipelineConfig.Builder fresco = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
        fresco.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(this, fresco.build(), null, false);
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
