/*
 * Fresco listener for the fan-feed post's picture. The activity's pbImage spinner is hidden when
 * the final image is set or the load fails, and a failure is logged with the post's id.
 */
package app.music.core.main;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import app.music.core.main.model.FanFeed;
import mobi.quarador.music.standard.FanFeedSingleActivity;
import timber.log.Timber;

/**
 * Follows the loading of the fan-feed post's picture: the spinner goes once it is in or failed.
 */
public class ImageControllerListener extends BaseControllerListener<ImageInfo> {

    private final FanFeedSingleActivity activity;
    private final FanFeed post;

    public ImageControllerListener(FanFeedSingleActivity activity, FanFeed post) {
        this.activity = activity;
        this.post = post;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        activity.pbImage.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        // Hiding the spinner on failure too keeps it from staying up when the picture never
        // arrives. Intermediate images are not overridden, so they leave it shown.
        Timber.w("picture of post %d: %s", post.id, throwable.getMessage());
        activity.pbImage.setVisibility(View.GONE);
    }
}
