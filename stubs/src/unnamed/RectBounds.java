// Stands in for androidx.window's Bounds.
package unnamed;

import android.graphics.Rect;

public final class RectBounds {
    private final Rect rect;

    /**
     * There is no check that left is at most right and top at most bottom, which androidx.window's
     * Bounds requires.
     */
    public RectBounds(Rect rect) {
        this.rect = new Rect(rect);
    }

    public Rect toRect() {
        return new Rect(this.rect);
    }
}
