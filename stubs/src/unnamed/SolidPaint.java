// Stands in for Compose graphics' SolidColor brush; the colour is packed with ARGB in the high 32 bits.
package unnamed;

public final class SolidPaint extends PaintBrush {
    public final long color;

    public SolidPaint(long color) {
        this.color = color;
    }
}
