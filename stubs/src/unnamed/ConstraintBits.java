// Stands in for Compose's Constraints accessors: 16 bits each for minWidth, minHeight, maxWidth, maxHeight; 0xFFFF is unbounded.
package unnamed;

public final class ConstraintBits {
    static final int INFINITE_BITS = 0xFFFF;

    private ConstraintBits() {
    }

    /**
     * Fixed 16-bit fields here; Compose's Constraints packs a focus index with variable-width
     * fields.
     */
    static int field(long constraints, int shift) {
        int bits = (int) (constraints >>> shift) & INFINITE_BITS;
        return bits == INFINITE_BITS ? Integer.MAX_VALUE : bits;
    }

    public static int minWidth(long constraints) {
        return field(constraints, 0);
    }

    public static int minHeight(long constraints) {
        return field(constraints, 16);
    }

    public static int maxWidth(long constraints) {
        return field(constraints, 32);
    }

    public static int maxHeight(long constraints) {
        return field(constraints, 48);
    }

    public static boolean hasBoundedHeight(long constraints) {
        return maxHeight(constraints) != Integer.MAX_VALUE;
    }
}
