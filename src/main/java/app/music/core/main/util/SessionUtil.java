package app.music.core.main.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import app.music.common.base.event.LoginEvent;
import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import mobi.quarador.music.standard.application.SysApplication;

/**
 * The signed-in user's backend session, kept in the app's preferences.
 */
public final class SessionUtil {

    private static final String PREFS = "session";

    private SessionUtil() {
    }

    private static SharedPreferences prefs() {
        return SysApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Logs in to the backend with an outside provider's token, keeps the session and posts the
     * LoginEvent: success, or failure when the backend refuses or can't be reached.
     */
    public static void login(String method, String token) {
        FeedApi.getInstance().login(method, token, null, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                startSession((JsonObject) response);
            }

            @Override
            public void onError(Object error) {
                EventBus.getDefault().post(new LoginEvent(LoginEvent.Type.FAILURE));
            }
        });
    }

    /** Keeps the backend's session answer and tells the app the user is logged in. */
    public static void startSession(JsonObject session) {
        prefs().edit()
                .putLong("userId", session.get("userId").getAsLong())
                .putString("name", session.get("name").getAsString())
                .putString("avatar", session.has("avatar") ? session.get("avatar").getAsString() : "")
                .putBoolean("staff", session.has("staff") && session.get("staff").getAsBoolean())
                .putString("token", session.get("token").getAsString())
                .putInt("freeBoosts", session.has("freeBoosts") ? session.get("freeBoosts").getAsInt() : 0)
                .putInt("badgeId", session.has("badgeId") ? session.get("badgeId").getAsInt() : 0)
                .apply();
        EventBus.getDefault().post(new LoginEvent(LoginEvent.Type.SUCCESS));
    }

    public static boolean isLoggedIn() {
        return getToken() != null;
    }

    /** 0 when logged out. */
    public static long getUserId() {
        return prefs().getLong("userId", 0);
    }

    public static String getAvatarUrl() {
        return prefs().getString("avatar", "");
    }

    /** Whether the user wears the superstar badge. */
    public static boolean hasBadge() {
        return prefs().getInt("badgeId", 0) > 0;
    }

    public static boolean isStaff() {
        return prefs().getBoolean("staff", false);
    }

    /** Staff may delete posts (their own here; the backend lets them delete any). */
    public static boolean canDeletePosts() {
        return isStaff();
    }

    /** Staff deal with posts themselves, so they get no report option. */
    public static boolean isReportHidden() {
        return isStaff();
    }

    /** The boosts the user may give without spending stars. */
    public static int getFreeBoosts() {
        return prefs().getInt("freeBoosts", 0);
    }

    public static void setFreeBoosts(int count) {
        prefs().edit().putInt("freeBoosts", count).apply();
    }

    public static String getToken() {
        return prefs().getString("token", null);
    }
}
