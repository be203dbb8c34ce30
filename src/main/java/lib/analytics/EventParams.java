package lib.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

import app.shared.core.ui.upload.FeedUpload;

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

    @Override
    public String toString() {
        return values.toString();
    }
}
