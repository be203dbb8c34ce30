package lib.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

import app.shared.core.ui.upload.FeedUpload;
import common.analytics.TapTarget;
import app.music.core.main.model.FanFeed;
import core.client.shared.ui.model.FeedEvent;

/**
 * The named values sent with one analytics event.
 */
public class EventParams {

    public final Map<String, Object> values = new LinkedHashMap<>();

    public EventParams put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public EventParams setOption(String option) {
        return put("option", option);
    }

    public EventParams setLoginType(String loginType) {
        return put("loginType", loginType);
    }

    public EventParams setDuration(long durationMillis) {
        return put("duration", durationMillis);
    }

    /** The kind of a new post: its audience and its media. */
    public EventParams forPost(FeedUpload.UpdateData post) {
        return put("postType", post.getPostType()).put("mediaType", String.valueOf(post.getMediaType()));
    }

    public EventParams setPostId(long postId) {
        return put("postId", postId);
    }

    public EventParams setJapanCurrency(boolean japanCurrency) {
        return put("japanCurrency", japanCurrency);
    }

    public EventParams setSectionType(String sectionType) {
        return put("sectionType", sectionType);
    }

    public EventParams setAction(String action) {
        return put("action", action);
    }

    /** A tap on a post's fan bar: which post, and what on it. */
    public EventParams setBarTap(long postId, boolean japanCurrency, TapTarget target) {
        return setPostId(postId).setJapanCurrency(japanCurrency).put("target", target);
    }

    /** The post's kind and author. */
    public EventParams setFeed(FeedEvent post) {
        return put("postType", post.getPostType()).put("authorId", post.getAuthorId());
    }

    /** Everything about the post. */
    public EventParams forPost(FeedEvent post) {
        return setPostId(post.getPostId()).setJapanCurrency(post.isJapanCurrency()).setFeed(post);
    }

    public EventParams setAuthorId(long authorId) {
        return put("authorId", authorId);
    }

    public EventParams setAnalyticsId(String analyticsId) {
        return put("analyticsId", analyticsId);
    }

    /** Whether the text showed as "Translation" or "Original". */
    public EventParams setTranslateMode(String mode) {
        return put("translateMode", mode);
    }

    public EventParams setLocale(String locale) {
        return put("locale", locale);
    }

    /** The fan-feed post and its author. */
    public EventParams forPost(FanFeed post) {
        return setPostId(post.id).setAuthorId(post.authorId);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
