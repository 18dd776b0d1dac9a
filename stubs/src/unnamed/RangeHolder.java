// Stands in for the holder whose colour range ValueSupplier variant 0 blends.
package unnamed;

public final class RangeHolder {
    public final LongPair range;

    public RangeHolder(LongPair range) {
        this.range = range;
    }
}
