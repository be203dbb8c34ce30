package io.swagger.client.fanfeed.model;

/**
 * A comment on a fan-feed post; a leading placeholder has commentId 0.
 */
public class FanFeedComment {
    public long commentId;
    public FanFeedUser user;
    public FanFeedContent content;

    public long getCommentId() {
        return commentId;
    }

    public FanFeedUser getUser() {
        return user;
    }

    public FanFeedContent getContent() {
        return content;
    }
}
