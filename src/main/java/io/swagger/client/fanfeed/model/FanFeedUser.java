/*
 * Holds a fan-feed writer's profile id, display name, avatar and artist flag; all fields are
 * public, and avatar has no getter.
 */
package io.swagger.client.fanfeed.model;

/**
 * The writer of a fan-feed post or comment.
 */
public class FanFeedUser {
    public long memberAppProfileId;
    public String displayName;
    public String avatar;
    public boolean isArtist;

    public long getMemberAppProfileId() {
        return memberAppProfileId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean getIsArtist() {
        return isArtist;
    }
}
