package app.music.core.main.model;

import java.util.List;

/**
 * A fan-feed post with its star ranking, as the backend sends it.
 */
public class FanFeed {
    public long id;
    public List<FanEntry> fans;

    public List<FanEntry> getTopFans() {
        return fans;
    }
}
