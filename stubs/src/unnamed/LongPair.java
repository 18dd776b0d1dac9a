// Stands in for a pair of packed colours, start and end (ARGB in the high 32 bits, as Compose's Color).
package unnamed;

public final class LongPair {
    public final long start;
    public final long end;

    public LongPair(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
