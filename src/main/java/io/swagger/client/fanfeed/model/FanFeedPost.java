package io.swagger.client.fanfeed.model;

import java.util.List;

/**
 * A fan-feed post as the backend sends it; starCount, myStars and the comments are as the caller
 * sees them. mediaType 1 and 2 are videos.
 */
public class FanFeedPost {
    public long id;
    public FanFeedUser user;
    public FanFeedContent content;
    public String postType;
    public int mediaType;
    public String imageUrl;
    public String videoUrl;
    public String thumbnailUrl;
    public String videoSource;
    public int width;
    public int height;
    /** Epoch millis. */
    public long createdAt;
    public boolean subscribed;
    public String shareLink;
    public String analyticsId;
    public List<FanFeedComment> comments;
    public int commentCount;
    public int starCount;
    public int myStars;
}
