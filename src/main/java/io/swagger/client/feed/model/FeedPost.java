package io.swagger.client.feed.model;

import java.util.Date;
import java.util.List;

import app.music.core.main.model.FanEntry;

/**
 * A feed post as the backend sends it; me, topFans and superstarCount are as the caller sees
 * them. A boost answer holds only those three.
 */
public class FeedPost {

    public enum PostTypeEnum {
        TEXT, PHOTO, VIDEO, LIVE
    }

    public Long postId;
    public PostTypeEnum postType;
    public long authorId;
    public String authorName;
    public String authorAvatar;
    public FeedPostContext context;
    public FeedMultimedia multimedia;
    public Date createdAt;
    public boolean pinned;
    public boolean locked;
    public boolean paid;
    public boolean membersOnly;
    public boolean restricted;
    public boolean japanCurrency;
    public String deepLink;
    public String sharedUrl;
    public String sectionType;
    public List<FeedComment> topComments;
    public int engagementCount;
    public int superstarCount;
    public FeedPostMe me;
    public List<FanEntry> topFans;
}
