/*
 * Wraps a backend FeedPost together with the caption's display state. The constructor fills
 * originalText once, with the macros applied; translatedText and showTranslated stay null until a
 * translation answer sets them. Getters read straight from the wrapped post, so fields merged into
 * it by setBoostState show at once through getMe, getSuperstarCount and getTopFans.
 */
package core.client.shared.ui.model;

import java.util.Date;
import java.util.List;

import app.music.core.main.model.FanEntry;
import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedMultimedia;
import io.swagger.client.feed.model.FeedPost;
import io.swagger.client.feed.model.FeedPostContext;
import io.swagger.client.feed.model.FeedPostMe;

/**
 * A feed post as the app keeps it: the backend's post and the caption's translation state.
 */
public class FeedEvent {

    /**
     * Never reassigned; the constructor dereferences it, so it must not be null.
     */
    public final FeedPost data;
    /** The caption's text before translation, and after it (null until translated), macros filled in. */
    public String originalText;
    public String translatedText;
    /** Whether the caption shows the translation; null until translated. */
    public Boolean showTranslated;

    public FeedEvent(FeedPost data) {
        this.data = data;
        // Computed once; null when the post has no context, and not refreshed if data.context
        // changes later.
        originalText = data.context == null ? null : withMacros(data.context.message, data.context.macroArguments);
    }

    /** The text ("" for null) with "{0}", "{1}"... replaced by the macro arguments. */
    public static String withMacros(String text, List<String> macroArguments) {
        // Null text becomes empty, so the result is never null.
        String body = text == null ? "" : text;
        // A null list skips the loop and returns the text unchanged; placeholders numbered past
        // the list's size stay as written.
        for (int i = 0; macroArguments != null && i < macroArguments.size(); i++) {
            // Every occurrence of each placeholder is replaced, in order, e.g. "Hi {0}, {0}!" with
            // ["Ann"] gives "Hi Ann, Ann!".
            body = body.replace("{" + i + "}", macroArguments.get(i));
        }
        return body;
    }

    /** Takes the caller's stars, the star count and the top fans from a boost answer. */
    public void setBoostState(FeedPost state) {
        // Only these three fields are overwritten; the rest of the post keeps its values.
        data.me = state.me;
        data.superstarCount = state.superstarCount;
        data.topFans = state.topFans;
    }

    public Long getPostId() {
        return data.postId;
    }

    public FeedPost.PostTypeEnum getPostType() {
        return data.postType;
    }

    public long getAuthorId() {
        return data.authorId;
    }

    public String getAuthorName() {
        return data.authorName;
    }

    public String getAuthorAvatar() {
        return data.authorAvatar;
    }

    public FeedPostContext getContext() {
        return data.context;
    }

    public FeedMultimedia getMultimedia() {
        return data.multimedia;
    }

    public String getVideoUrl() {
        // Null when the post carries no multimedia, as in getVideoConfig.
        return data.multimedia == null ? null : data.multimedia.mediaVideoUrl;
    }

    public String getVideoConfig() {
        return data.multimedia == null ? null : data.multimedia.videoConfig;
    }

    public Date getCreatedAt() {
        return data.createdAt;
    }

    public boolean getPinned() {
        return data.pinned;
    }

    public boolean isLocked() {
        return data.locked;
    }

    public boolean isPaid() {
        return data.paid;
    }

    public boolean isMembersOnly() {
        return data.membersOnly;
    }

    public boolean isRestricted() {
        return data.restricted;
    }

    public boolean isJapanCurrency() {
        return data.japanCurrency;
    }

    public String getDeepLink() {
        return data.deepLink;
    }

    public String getSharedUrl() {
        return data.sharedUrl;
    }

    public String getSectionType() {
        return data.sectionType;
    }

    public List<FeedComment> getTopComments() {
        return data.topComments;
    }

    public int getEngagementCount() {
        return data.engagementCount;
    }

    public int getSuperstarCount() {
        return data.superstarCount;
    }

    public FeedPostMe getMe() {
        return data.me;
    }

    public List<FanEntry> getTopFans() {
        return data.topFans;
    }
}
