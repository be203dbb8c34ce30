package app.music.core.main.model;

/**
 * One fan's row in a post's star ranking, as the backend sends it.
 */
public class FanEntry {
    public long userId;
    public String name;
    public String avatarUrl;
    public int stars;
    /** 1 for the fan who gave the most stars. */
    public int rank;
}
