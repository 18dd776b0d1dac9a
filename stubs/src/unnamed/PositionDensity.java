// Stands in for Compose's IntRect anchor bounds handed to a popup position rule (a plain holder).
package unnamed;

public final class PositionDensity {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public PositionDensity(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
