package app.music.core.main.video;

import mobi.quarador.music.standard.application.SysApplication;
import timber.log.Timber;

/**
 * Holds the one video player of the app: one post's video plays at a time.
 */
public class VideoPlayerManager {

    private static VideoPlayerManager instance;

    /** How the current video is served, as the post tells it. */
    public String videoSource;
    private VideoPlayer player;
    private long postId;
    private boolean playing;

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /** The player for the post's video; another post's player is stopped and replaced. */
    public VideoPlayer getPlayer(long postId) {
        if (player == null || this.postId != postId) {
            stop();
            player = new VideoPlayer(SysApplication.appContext);
            this.postId = postId;
        }
        return player;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** Starts the player once it is ready to play. */
    public void play() {
        if (player != null && playing) {
            Timber.d("play post %d (%s)", postId, videoSource);
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.stopPlayback();
        }
        playing = false;
    }
}
