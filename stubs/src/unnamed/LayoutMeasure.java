// Stands in for androidx.window's WindowMetrics: window bounds and display density.
package unnamed;

import android.graphics.Rect;

public final class LayoutMeasure {
    private final RectBounds bounds;
    private final float density;

    public LayoutMeasure(RectBounds bounds, float density) {
        this.bounds = bounds;
        this.density = density;
    }

    public LayoutMeasure(Rect bounds, float density) {
        this(new RectBounds(bounds), density);
    }

    public Rect getBounds() {
        return this.bounds.toRect();
    }

    public float getDensity() {
        return this.density;
    }
}
