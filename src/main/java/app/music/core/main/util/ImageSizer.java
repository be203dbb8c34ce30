/*
 * Sets a view's existing layout params to the given pixel width and height and reapplies them so
 * the view is laid out again.
 */
package app.music.core.main.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives views their size in pixels.
 */
public class ImageSizer {

    public void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
