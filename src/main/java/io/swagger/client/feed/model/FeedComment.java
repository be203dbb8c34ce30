package io.swagger.client.feed.model;

/**
 * A comment on a feed post.
 */
public class FeedComment {
    public long id;
    public long userId;
    public String userName;
    public String text;
}
