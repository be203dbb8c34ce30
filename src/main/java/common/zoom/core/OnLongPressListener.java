package common.zoom.core;

import android.view.View;

/**
 * Told of a long press on the media.
 */
public interface OnLongPressListener {
    void onLongPress(View view);
}
