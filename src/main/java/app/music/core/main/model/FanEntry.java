package app.music.core.main.model;

import app.music.core.main.util.SessionUtil;

/**
 * One fan's row in a post's star ranking, as the backend sends it.
 */
public class FanEntry {
    public long postId;
    public long userId;
    public String name;
    public String avatarUrl;
    public int stars;
    /** 1 for the fan who gave the most stars. */
    public int rank;
    /** The fan's badge; 0 for none. */
    public int badgeId;

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /** Makes this the signed-in user's own row, not yet ranked. */
    public void initDefaults() {
        avatarUrl = SessionUtil.getAvatarUrl();
        stars = 0;
        rank = 0;
    }
}
