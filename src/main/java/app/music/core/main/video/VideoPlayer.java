/*
 * Wraps a VideoView so callers attach listeners without touching MediaPlayer: each adapter passes
 * on only what its own interface takes, and showLoading switches the surrounding views between the
 * loading state and the video.
 */
package app.music.core.main.video;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

/**
 * The app's video view, shared between screens through VideoPlayerManager.
 */
public class VideoPlayer extends VideoView {

    public interface PreparedListener {
        void onPrepared();
    }

    public interface CompletionListener {
        void onCompletion();
    }

    /** Answers whether the error was handled. */
    public interface ErrorListener {
        boolean onError(int what);
    }

    public VideoPlayer(Context context) {
        super(context);
    }

    public void setOnPreparedListener(PreparedListener listener) {
        setOnPreparedListener(mp -> listener.onPrepared());
    }

    public void setOnCompletionListener(CompletionListener listener) {
        setOnCompletionListener(mp -> listener.onCompletion());
    }

    public void setOnErrorListener(ErrorListener listener) {
        // Only the error's what code is handed on and extra is dropped; the listener's boolean
        // becomes the return that tells the view whether the error was handled.
        setOnErrorListener((mp, what, extra) -> listener.onError(what));
    }

    /** While loading, the thumbnail and the spinner show; once loaded, the video does. */
    public void showLoading(boolean loading, View thumbnail, ProgressBar progressBar, View videoLayout) {
        thumbnail.setVisibility(loading ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The video layout is made visible in both states, so with loading true it shows beneath
        // the thumbnail and spinner.
        videoLayout.setVisibility(View.VISIBLE);
    }

    public void play() {
        start();
    }

    public void rewind() {
        seekTo(0);
    }
}
