/*
 * enable() sets one touch listener on contentView that feeds each event to a pinch detector and,
 * while no pinch runs, to a tap detector; the listener fields are read at each gesture and a null
 * one is skipped. The pinch scales the view uniformly, never below 1, and puts it back to 1 on
 * release. contentView must be set before enable(), and enable() may run only once.
 */
package common.zoom.core.helper;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import common.zoom.core.OnDoubleTapListener;
import common.zoom.core.OnLongPressListener;
import common.zoom.core.OnZoomClickListener;
import common.zoom.core.OnZoomListener;
import timber.log.Timber;

/**
 * Pinch zoom on a post's media (contentView), with its tap, double tap and long press. Set the
 * listeners, then enable(); the media springs back when the pinch ends.
 */
public class ZoomHelper {

    public View contentView;
    public OnZoomClickListener clickListener;
    public OnDoubleTapListener doubleTapListener;
    public OnZoomListener zoomListener;
    public OnLongPressListener longPressListener;

    private final Activity activity;
    private boolean countVisible = true;
    private long postId;
    private boolean started;

    public ZoomHelper(Activity activity) {
        this.activity = activity;
    }

    /** Whether the media's count (e.g. "1/3") shows while zooming. */
    public void setCountVisible(boolean visible) {
        countVisible = visible;
    }

    /** The post whose media this is, for the log. */
    public void setPostId(long postId) {
        this.postId = postId;
    }

    /** Listeners are read when enabled, so they must be set before. */
    public void checkNotStarted() {
        // enable() calls this first and then sets started, so a second enable() throws instead of
        // adding a second pair of detectors.
        if (started) {
            throw new IllegalStateException("ZoomHelper already enabled");
        }
    }

    public void enable() {
        checkNotStarted();
        started = true;
        GestureDetector gestures = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(contentView);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null) {
                    doubleTapListener.onDoubleTap(contentView);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longPressListener != null) {
                    longPressListener.onLongPress(contentView);
                }
            }
        });
        ScaleGestureDetector pinch = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // postId and countVisible are used only in this log line.
                Timber.d("zoom post %d, count shown: %b", postId, countVisible);
                if (zoomListener != null) {
                    zoomListener.onInteractionStart();
                    // Interaction start is reported before zoom start, and onScaleEnd reports the
                    // two in reverse order.
                    zoomListener.onZoomStarted(contentView);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales multiply and are clamped at 1 so the media can't shrink: at 1.5 a factor
                // of 0.5 gives 0.75, which is kept at 1.
                float scale = Math.max(1f, contentView.getScaleX() * detector.getScaleFactor());
                contentView.setScaleX(scale);
                contentView.setScaleY(scale);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                contentView.setScaleX(1f);
                contentView.setScaleY(1f);
                if (zoomListener != null) {
                    zoomListener.onZoomEnded(contentView);
                    zoomListener.onInteractionEnd();
                }
            }
        });
        contentView.setOnTouchListener((v, event) -> {
            pinch.onTouchEvent(event);
            // Events during a pinch reach only the pinch detector, so a two-finger zoom isn't also
            // taken as a tap, double tap or long press.
            if (!pinch.isInProgress()) {
                gestures.onTouchEvent(event);
            }
            // Returning true claims every touch, so the view's own touch and click handling never
            // sees them.
            return true;
        });
    }
}
