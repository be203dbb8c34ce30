package mobi.quarador.music.standard.cropper.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The photo under the crop window: dragged, pinched and double-tapped through its attacher, with
 * scales counted in screen pixels per image pixel.
 */
public class PhotoView extends AppCompatImageView {

    /** Gives the area the photo must keep covered (the crop window). */
    public interface ImageBoundsListener {
        RectF getImageBounds();
    }

    public final PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);
    }

    public void setImageBoundsListener(ImageBoundsListener listener) {
        attacher.boundsListener = listener;
    }

    public void setMinimumScale(float scale) {
        attacher.minScale = scale;
    }

    public float getMinimumScale() {
        return attacher.minScale;
    }

    public void setMediumScale(float scale) {
        attacher.mediumScale = scale;
    }

    public void setMaximumScale(float scale) {
        attacher.maxScale = scale;
    }

    public float getScale() {
        return attacher.getScale();
    }

    /** Where the photo is drawn, in view coordinates. */
    public RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return attacher.onTouch(event);
    }
}
