package app.music.core.main;

import app.music.core.main.video.VideoPlayer;
import mobi.quarador.music.standard.FanFeedSingleActivity;

/**
 * Error listeners of the video player.
 */
public final class VideoErrorListeners {

    /** Leaves the error to the player: FanFeedSingleActivity consumes none. */
    public static final VideoPlayer.ErrorListener NO_OP = what -> FanFeedSingleActivity.isIgnorableError(null);

    private VideoErrorListeners() {
    }
}
