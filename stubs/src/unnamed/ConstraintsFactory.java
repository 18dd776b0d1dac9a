// Stands in for Compose's Constraints(...) constructor, packing as ConstraintBits reads.
package unnamed;

public final class ConstraintsFactory {
    private ConstraintsFactory() {
    }

    public static long of(int minWidth, int maxWidth, int minHeight, int maxHeight) {
        return bits(minWidth) | bits(minHeight) << 16 | bits(maxWidth) << 32 | bits(maxHeight) << 48;
    }

    // The mask names the arguments left at their defaults (1 minWidth, 4 minHeight): the minimums are 0.
    public static long of(int maxWidth, int maxHeight, int defaultsMask) {
        return of(0, maxWidth, 0, maxHeight);
    }

    private static long bits(int value) {
        if (value == Integer.MAX_VALUE) {
            return ConstraintBits.INFINITE_BITS;
        }
        // Rejects 65535 and above; Compose allows larger sizes when the other dimension is small.
        if (value < 0 || value >= ConstraintBits.INFINITE_BITS) {
            throw new IllegalArgumentException("Constraint value " + value + " is out of range");
        }
        return value;
    }
}
