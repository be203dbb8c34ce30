package app.music.core.main.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.music.core.main.util.SessionUtil;
import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedContent;
import io.swagger.client.feed.model.FeedPost;

/**
 * A fan-feed post as the app keeps it: the backend's post, its star ranking (as the backend sends
 * a ranking: id and fans) and the article's display state.
 */
public class FanFeed {
    public long id;
    public List<FanEntry> fans;
    /** Whether fans holds the loaded star board. */
    public boolean starBoardLoaded;

    public long authorId;
    public String authorName;
    public String authorAvatar;
    public boolean subscribed;
    /** Epoch millis. */
    public long postTime;
    public String postType;
    /** 1 and 2 are videos. */
    public int mediaType;
    public String imageUrl;
    public String videoUrl;
    public String thumbnailUrl;
    public String videoSource;
    public int width;
    public int height;
    public FanFeedContent content;
    public List<FanFeedComment> comments;
    public int commentCount;
    public int starCount;
    /** The signed-in user's stars on the post. */
    public int boostLevel;
    public String shareLink;
    public String analyticsId;

    /** The article as formatted, in full and cut to its line limit, and which of them shows. */
    public CharSequence originalText;
    public CharSequence translatedText;
    public CharSequence expandedOriginal;
    public CharSequence expandedTranslated;
    public boolean showingTranslation;
    /** True while the article shows cut to its line limit, false once shown in full or short. */
    public Boolean articleExpanded;

    public List<FanEntry> getTopFans() {
        return fans;
    }

    public List<FanFeedComment> getComments() {
        return comments;
    }

    public String getPostType() {
        return postType;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getAnalyticsId() {
        return analyticsId;
    }

    /**
     * Takes the caller's stars, the star count and the top fans from a boost answer. A loaded star
     * board keeps its fans, the answer's rows replacing theirs: the caller's row takes the new stars
     * and its place, most stars first, ties by user id.
     */
    public void setBoostState(FeedPost state) {
        boostLevel = state.me.boosted;
        starCount = state.superstarCount;
        if (!starBoardLoaded) {
            fans = state.topFans;
            return;
        }
        Map<Long, FanEntry> rows = new LinkedHashMap<>();
        for (FanEntry fan : fans) {
            rows.put(fan.userId, fan);
        }
        for (FanEntry fan : state.topFans) {
            rows.put(fan.userId, fan);
        }
        FanEntry mine = rows.get(SessionUtil.getUserId());
        if (mine != null) {
            mine.stars = boostLevel;
        }
        fans = new ArrayList<>(rows.values());
        fans.sort(Comparator.comparingInt((FanEntry fan) -> -fan.stars).thenComparingLong(fan -> fan.userId));
        for (int i = 0; i < fans.size(); i++) {
            fans.get(i).rank = i + 1;
        }
    }
}
