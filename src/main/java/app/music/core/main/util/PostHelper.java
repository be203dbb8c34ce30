package app.music.core.main.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import mobi.quarador.music.standard.application.SysApplication;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;
import java.util.Locale;

import app.music.core.main.model.FanEntry;
import core.client.shared.ui.model.FeedEvent;
import io.swagger.client.feed.model.FeedMultimedia;
import quarador.android01.a821nehasharma.R;

/**
 * Helpers for showing posts and acting on them. App links have the form
 * "<package name>://<screen>/<id>", e.g. "...://fanfeed/20".
 */
public final class PostHelper {

    private PostHelper() {
    }

    /**
     * True for a link into the app itself (its package name as the scheme, e.g. a repost's link
     * to the post it shares), which needs no web address check.
     */
    public static boolean isDefaultDeepLink(String deepLink) {
        return isAppLink(deepLink);
    }

    /** The "@name" mention as shown in a post: bold when asked, in color unless it is 0. */
    public static CharSequence formatMention(String mention, boolean bold, int color) {
        SpannableString text = new SpannableString(mention);
        if (bold) {
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (color != 0) {
            text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public static boolean isOwnPost(FeedEvent post) {
        long userId = SessionUtil.getUserId();
        return userId > 0 && post.getAuthorId() == userId;
    }

    /** Height over width of the post's media; 1 when its size is unknown. */
    public static float getMediaAspectRatio(FeedEvent post) {
        FeedMultimedia media = post.getMultimedia();
        return media == null || media.width <= 0 || media.height <= 0 ? 1f : (float) media.height / media.width;
    }

    public static boolean isWebLink(String link) {
        return link != null && link.toLowerCase(Locale.ROOT).matches("https?://.+");
    }

    public static boolean isAppLink(String link) {
        return link != null && link.startsWith(SysApplication.appContext.getPackageName() + "://");
    }

    /** Whether the post's link leads somewhere, so that it gets a call-to-action button. */
    public static boolean hasCta(String link) {
        return isWebLink(link) || isAppLink(link);
    }

    public static boolean isFanFeedLink(String link) {
        return isAppLink(link) && "fanfeed".equals(Uri.parse(link).getHost());
    }

    public static void shareLink(Context context, String url) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(send, null));
    }

    /** Explains superstars; once the user has read it, onRead gets the screen's view. */
    public static void runWhenReady(Activity activity, View.OnClickListener onRead) {
        new AlertDialog.Builder(activity).setTitle(R.string.SuperstarExplainTitle)
                .setMessage(R.string.SuperstarExplain)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onRead.onClick(activity.getWindow().getDecorView()))
                .show();
    }

    /** The boost menu's window; BoostManager fills it. */
    public static PopupWindow createBoostPopup(Activity activity) {
        View content = LayoutInflater.from(activity).inflate(R.layout.boost_popup, null);
        return new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /** The post's fans by stars given, most first. */
    public static List<FanEntry> getBoostPool(FeedEvent post) {
        return post.getTopFans();
    }

    /** Stars the user must add to lead the pool; 0 when they lead it or it is empty. */
    public static int countEligibleBoosts(List<FanEntry> pool, long userId, int boosted) {
        if (pool == null || pool.isEmpty() || pool.get(0).userId == userId) {
            return 0;
        }
        return pool.get(0).stars - boosted + 1;
    }

    public static int getFreeBoostCount() {
        return SessionUtil.getFreeBoosts();
    }
}
