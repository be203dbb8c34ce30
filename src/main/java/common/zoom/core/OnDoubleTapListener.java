package common.zoom.core;

import android.view.View;

/**
 * Told of a double tap on the media.
 */
public interface OnDoubleTapListener {
    void onDoubleTap(View view);
}
