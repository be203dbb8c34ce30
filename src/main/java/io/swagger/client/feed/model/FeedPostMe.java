package io.swagger.client.feed.model;

/**
 * The caller's part in a post: the stars they gave it and the free boosts they have left.
 */
public class FeedPostMe {
    public int boosted;
    public int freeBoosts;

    public int getBoosted() {
        return boosted;
    }
}
