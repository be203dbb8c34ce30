package app.music.core.main;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import mobi.quarador.music.standard.FanFeedSingleActivity;
import mobi.quarador.music.standard.application.SysApplication;

/**
 * Follows the loading of the video's thumbnail: once it is in or failed the spinner goes, unless
 * the player shows it while the video loads.
 */
public class ThumbnailListener implements RequestListener<Drawable> {

    private final FanFeedSingleActivity activity;

    public ThumbnailListener(FanFeedSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        done();
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        done();
        return false;
    }

    private void done() {
        if (!SysApplication.autoPlayVideo) {
            activity.pbVideo.setVisibility(View.GONE);
        }
    }
}
