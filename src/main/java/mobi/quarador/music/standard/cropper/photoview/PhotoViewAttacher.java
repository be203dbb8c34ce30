/*
 * PhotoView passes every touch to onTouch, which feeds both detectors. Drags, pinches and double
 * taps each change matrix and then call apply, which shifts the image back over the bounds and
 * hands matrix to the view. matrix is the only transform state and holds just a uniform scale and
 * a translation, which is why getScale can read the X scale alone. update resets it when the
 * view's size changes.
 */
package mobi.quarador.music.standard.cropper.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Moves and scales a PhotoView's image by its gestures, between the view's minimum and maximum
 * scale, keeping the image over the bounds its listener gives (a smaller side stays centred).
 */
public class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener {

    final PhotoView view;
    final Matrix matrix = new Matrix();
    /**
     * Set through PhotoView; minScale is also the scale that update starts from.
     */
    float minScale = 1f, mediumScale = 2f, maxScale = 3f;
    PhotoView.ImageBoundsListener boundsListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    PhotoViewAttacher(PhotoView view) {
        this.view = view;
        scaleDetector = new ScaleGestureDetector(view.getContext(), this);
        gestureDetector = new GestureDetector(view.getContext(), this);
    }

    /** Shows the image anew at the minimum scale, centred on the bounds. */
    public void update() {
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return;
        }
        RectF bounds = bounds();
        matrix.setScale(minScale, minScale);
        // Centres the scaled image: a 1000 px wide image at 0.5 on bounds centred at 540 moves by
        // 540 - 250 = 290.
        matrix.postTranslate(bounds.centerX() - drawable.getIntrinsicWidth() * minScale / 2,
                bounds.centerY() - drawable.getIntrinsicHeight() * minScale / 2);
        apply();
    }

    float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    RectF getDisplayRect() {
        Drawable drawable = view.getDrawable();
        RectF rect = drawable == null ? new RectF()
                : new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private RectF bounds() {
        return boundsListener != null ? boundsListener.getImageBounds()
                : new RectF(0, 0, view.getWidth(), view.getHeight());
    }

    private static float shift(float start, float end, float boundStart, float boundEnd) {
        if (end - start <= boundEnd - boundStart) {
            // An image no wider than the bounds is centred, e.g. image 0..200 on bounds 0..400
            // moves by 100.
            return (boundStart + boundEnd - start - end) / 2;
        }
        // Otherwise this closes a gap at either side: image 50..650 on bounds 0..400 moves by -50,
        // while an image already covering both sides stays put.
        return start > boundStart ? boundStart - start : end < boundEnd ? boundEnd - end : 0;
    }

    private void apply() {
        RectF rect = getDisplayRect();
        RectF bounds = bounds();
        matrix.postTranslate(shift(rect.left, rect.right, bounds.left, bounds.right),
                shift(rect.top, rect.bottom, bounds.top, bounds.bottom));
        view.setImageMatrix(matrix);
    }

    private void scaleTo(float scale, float focusX, float focusY) {
        // Clamps the target and turns it into a factor on the current scale: at scale 2 with
        // target 5 and max 3, the factor is 1.5.
        float factor = Math.max(minScale, Math.min(maxScale, scale)) / getScale();
        // The focus point stays where it is on screen; apply may then shift the image.
        matrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    boolean onTouch(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true claims the whole gesture, so the view keeps getting events after the
        // down.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The distance is the last position minus the new one, so negating it moves the image with
        // the finger.
        matrix.postTranslate(-distanceX, -distanceY);
        apply();
        return true;
    }

    /** Double tap zooms to the medium scale, or back to the minimum from there on. */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        scaleTo(getScale() < mediumScale ? mediumScale : minScale, e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // getScaleFactor is relative to the previous scale event, so it multiplies the current
        // scale.
        scaleTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
