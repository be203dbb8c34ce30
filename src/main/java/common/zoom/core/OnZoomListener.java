package common.zoom.core;

import android.view.View;

/**
 * Told of a pinch on the media: the interaction (a pinch or its drag) and the zoom itself.
 */
public interface OnZoomListener {
    void onInteractionStart();

    void onZoomStarted(View view);

    void onZoomEnded(View view);

    void onInteractionEnd();
}
