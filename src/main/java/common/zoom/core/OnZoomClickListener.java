package common.zoom.core;

import android.view.View;

/**
 * Told of a tap on the media.
 */
public interface OnZoomClickListener {
    void onClick(View view);
}
