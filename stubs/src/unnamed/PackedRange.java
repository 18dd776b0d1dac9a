// Stands in for Compose text's TextRange value class: start in the high 32 bits, end in the low 32 bits.
package unnamed;

public final class PackedRange {
    public static final long EMPTY = 0L;

    private PackedRange() {
    }

    public static int start(long range) {
        return (int) (range >> 32);
    }

    public static int end(long range) {
        return (int) range;
    }

    public static boolean equalsValue(long first, long second) {
        return first == second;
    }
}
