package mobi.quarador.music.standard.cropper.cropoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.shared.core.ui.crop.window.edge.Edge;

/**
 * The square crop window, as large as the view's padding allows and centred: it sets the Edge
 * coordinates and darkens what lies outside.
 */
public class CropOverlayView extends View {

    private final Paint shade = new Paint();
    private final Paint border = new Paint();

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        border.setColor(0xFFFFFFFF);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A collapsed view keeps the last window.
        if (w == 0 || h == 0) {
            return;
        }
        float side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        Edge.LEFT.coordinate = (w - side) / 2;
        Edge.TOP.coordinate = (h - side) / 2;
        Edge.RIGHT.coordinate = Edge.LEFT.coordinate + side;
        Edge.BOTTOM.coordinate = Edge.TOP.coordinate + side;
    }

    /** The crop window, which the photo must keep covered. */
    public RectF getImageBounds() {
        return new RectF(Edge.LEFT.coordinate, Edge.TOP.coordinate, Edge.RIGHT.coordinate, Edge.BOTTOM.coordinate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF window = getImageBounds();
        canvas.drawRect(0, 0, getWidth(), window.top, shade);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, window.top, window.left, window.bottom, shade);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, shade);
        canvas.drawRect(window, border);
    }
}
