package core.client.shared.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import common.analytics.TrafficSource;
import lib.analytics.EventParams;
import mobi.quarador.music.standard.FanFeedSingleActivity;
import mobi.quarador.music.standard.NotzzSinglePageActivity;
import mobi.quarador.music.standard.application.SysApplication;

/**
 * Toasts, and the small account settings and text and link helpers kept beside them.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeTextRes(Context context, int textRes, int duration) {
        return Toast.makeText(context, textRes, duration);
    }

    /** Remembers the way the user last logged in. */
    public static void saveLoginType(Context context, String loginType) {
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("loginType", loginType).apply();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The app link ("<package name>://<screen>/<id>") as a Uri. */
    public static Uri parseDeepLink(String link) {
        return Uri.parse(link);
    }

    /** Opens the screen an app link names: a feed post ("post") or a fan-feed post ("fanfeed"). */
    public static void openDeepLink(Context context, Uri link, TrafficSource source) {
        SysApplication.instance.analytics.logEvent("DeepLinkOpen", new EventParams().put("link", link).put("source", source));
        long id = Long.parseLong(link.getLastPathSegment());
        if ("post".equals(link.getHost())) {
            context.startActivity(new Intent(context, NotzzSinglePageActivity.class).putExtra("postId", id));
        } else if ("fanfeed".equals(link.getHost())) {
            context.startActivity(new Intent(context, FanFeedSingleActivity.class).putExtra("fanFeedId", id));
        }
    }
}
