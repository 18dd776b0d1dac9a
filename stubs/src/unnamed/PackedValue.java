// Stands in for a boxed Compose value class (here a packed Color).
package unnamed;

public final class PackedValue {
    public final long value;

    public PackedValue(long value) {
        this.value = value;
    }
}
