package app.music.core.main.util;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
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
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import app.music.core.main.model.FanEntry;
import app.music.core.main.model.FanFeed;
import com.google.gson.Gson;
import core.client.shared.ui.model.FeedEvent;
import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedContent;
import io.swagger.client.fanfeed.model.FanFeedPost;
import io.swagger.client.fanfeed.model.FanFeedUser;
import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedMultimedia;
import mobi.quarador.music.standard.NotzzUploadActivity;
import mobi.quarador.music.standard.StarActivity;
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

    public static List<FanEntry> getBoostPool(FanFeed post) {
        return post.getTopFans();
    }

    /** The fan-feed post as the app keeps it, its star board not loaded yet. */
    public static FanFeed toFanFeed(FanFeedPost data) {
        FanFeed post = new FanFeed();
        post.id = data.id;
        post.authorId = data.user.memberAppProfileId;
        post.authorName = data.user.displayName;
        post.authorAvatar = data.user.avatar;
        post.subscribed = data.subscribed;
        post.postTime = data.createdAt;
        post.postType = data.postType;
        post.mediaType = data.mediaType;
        post.imageUrl = data.imageUrl;
        post.videoUrl = data.videoUrl;
        post.thumbnailUrl = data.thumbnailUrl;
        post.videoSource = data.videoSource;
        post.width = data.width;
        post.height = data.height;
        post.content = data.content;
        post.comments = data.comments;
        post.commentCount = data.commentCount;
        post.starCount = data.starCount;
        post.boostLevel = data.myStars;
        post.shareLink = data.shareLink;
        post.analyticsId = data.analyticsId;
        return post;
    }

    /** The signed-in user's comment as the comments screen got it, as a fan-feed post holds it. */
    public static FanFeedComment toFanFeedComment(FeedComment sent) {
        FanFeedComment comment = new FanFeedComment();
        comment.commentId = sent.id;
        comment.user = new FanFeedUser();
        comment.user.memberAppProfileId = sent.userId;
        comment.user.displayName = sent.userName;
        comment.user.isArtist = SessionUtil.isStaff();
        comment.content = new FanFeedContent();
        comment.content.article = new Gson().toJson(Collections.singletonList(Map.of("t", 0, "w", sent.text)));
        return comment;
    }

    /** The fans of each post in star rankings, by post id. */
    public static Map<Long, List<FanEntry>> toStarBoardMap(List<FanFeed> boards) {
        Map<Long, List<FanEntry>> fans = new HashMap<>();
        for (FanFeed board : boards) {
            fans.put(board.id, board.getTopFans());
        }
        return fans;
    }

    /** Blocks the user for the reason given. */
    public static void reportUser(long userId, String reason, ApiCallback callback) {
        FeedApi.getInstance().blockUser(userId, reason, callback);
    }

    /** The upload screen, posting a link to the fan-feed post that mentions its author. */
    public static void openRepost(Activity activity, long fanFeedId, long authorId, String authorName) {
        activity.startActivity(new Intent(activity, NotzzUploadActivity.class)
                .putExtra("deeplink", activity.getPackageName() + "://fanfeed/" + fanFeedId)
                .putExtra("userId", authorId)
                .putExtra("userName", authorName));
    }

    /** The user's avatar; the signed-in user's own (not the artist's official one) from the session, which is newest. */
    public static String getAvatarUrl(boolean official, long userId, String avatarUrl) {
        return !official && userId > 0 && userId == SessionUtil.getUserId() ? SessionUtil.getAvatarUrl() : avatarUrl;
    }

    /** The name in bold, then the text if any. */
    public static SpannableStringBuilder formatName(String name, CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(formatMention(name, true, 0));
        return text == null ? builder : builder.append(' ').append(text);
    }

    /** The name a writer shows under: "#id" without a name, artists marked. */
    public static String getAuthorLabel(boolean isArtist, long userId, String name) {
        String label = TextUtils.isEmpty(name) ? "#" + userId : name;
        return isArtist ? label + " \u2714" : label;
    }

    /** Whether the fan wears the superstar badge; the signed-in user's own from the session. */
    public static boolean isSuperstar(int badgeId, long userId) {
        return userId > 0 && userId == SessionUtil.getUserId() ? SessionUtil.hasBadge() : badgeId > 0;
    }

    /**
     * Shows the text cut to maxLines lines of the view, ending in "… more", when it is longer; the
     * cut text is kept on the post (as translated or original, as the text is) and the post marked
     * expandable. A text that fits marks it as shown in full.
     */
    public static void applyLineLimit(FanFeed post, TextView view, int maxLines, CharSequence text) {
        int width = Math.max(1, SysApplication.instance.getScreenWidth() - view.getPaddingLeft() - view.getPaddingRight());
        Layout layout = StaticLayout.Builder.obtain(text, 0, text.length(), view.getPaint(), width).build();
        if (layout.getLineCount() <= maxLines) {
            post.articleExpanded = false;
            return;
        }
        CharSequence cut = new SpannableStringBuilder(text, 0, layout.getLineEnd(maxLines - 1) - 1)
                .append(view.getContext().getString(R.string.ReadMore));
        if (TextUtils.equals(text, post.translatedText)) {
            post.expandedTranslated = cut;
        } else {
            post.expandedOriginal = cut;
        }
        post.articleExpanded = true;
        view.setText(cut);
    }

    /** The screen where the user gets superstars. */
    public static void openSuperstarPage(Activity activity) {
        activity.startActivity(new Intent(activity, StarActivity.class));
    }
}
