/*
 * Mutable float rectangle that is clipped and moved in place: intersect shrinks it to the overlap
 * with another box, translate shifts it by a packed offset, and isEmpty tells whether any area is
 * left.
 */
package unnamed;

public final class MutableRect {
    public float left = 0.0f;
    public float top = 0.0f;
    public float right = 0.0f;
    public float bottom = 0.0f;

    /**
     * Keeps the larger left and top and the smaller right and bottom, so (0,0,10,10) intersected
     * with (5,5,20,20) becomes (5,5,10,10); disjoint boxes end with left >= right or top >=
     * bottom.
     */
    public final void intersect(float left, float top, float right, float bottom) {
        this.left = Math.max(left, this.left);
        this.top = Math.max(top, this.top);
        this.right = Math.min(right, this.right);
        this.bottom = Math.min(bottom, this.bottom);
    }

    public final boolean isEmpty() {
        // A zero-width or zero-height box counts as empty, and both comparisons always run because
        // | does not short-circuit.
        return this.left >= this.right | this.top >= this.bottom;
    }

    public final void translate(long offset) {
        // offset packs dx as float bits in the high 32 bits and dy in the low 32 bits.
        float dx = Float.intBitsToFloat((int) (offset >> 32));
        float dy = Float.intBitsToFloat((int) (4294967295L & offset));
        this.left += dx;
        this.top += dy;
        this.right += dx;
        this.bottom += dy;
    }

    @Override
    public final String toString() {
        return "MutableRect(" + FlowUtils.formatFloat(this.left) + ", " + FlowUtils.formatFloat(this.top) + ", " + FlowUtils.formatFloat(this.right) + ", " + FlowUtils.formatFloat(this.bottom) + ")";
    }
}
