/*
 * Narrows a list of fan-feed rankings to the board whose id matches the star board's feedId, then
 * passes that board's top fans on to the common handling in FeedStarBoardCallback.
 */
package app.main.core.ui;

import java.util.List;

import app.music.core.main.model.FanEntry;
import app.music.core.main.model.FanFeed;
import mobi.quarador.music.standard.StarBoardActivity;

/**
 * Hands the star board its fan-feed post's ranking out of the rankings answered.
 */
public class FanFeedStarBoardCallback extends FeedStarBoardCallback {

    public FanFeedStarBoardCallback(StarBoardActivity activity) {
        super(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object response) {
        // This stays null when no board matches, and null is what gets handed on. When several
        // boards match, the last one wins.
        List<FanEntry> fans = null;
        for (FanFeed board : (List<FanFeed>) response) {
            if (board.id == activity.feedId) {
                fans = board.getTopFans();
            }
        }
        super.onSuccess(fans);
    }
}
