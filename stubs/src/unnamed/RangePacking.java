// Stands in for Compose text's TextRange(start, end) constructor.
package unnamed;

public final class RangePacking {
    private RangePacking() {
    }

    /**
     * There is no check on negative values here; Compose's TextRange throws if start or end is
     * negative.
     */
    public static long pack(int start, int end) {
        return (long) start << 32 | end & 0xffffffffL;
    }
}
