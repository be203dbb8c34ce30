package app.shared.core.ui.crop.window.edge;

/**
 * The crop window's four edges, in the cropper's view coordinates; CropOverlayView sets them.
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    public float coordinate;

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }
}
