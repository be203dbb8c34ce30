package appcore.model;

/**
 * A fan's place on the fan board.
 */
public class FanRank {
    public int rank;
    public String nickname;
    public String avatarUrl;
}
