// Stands in for Kotlin's Ref.IntRef.
package unnamed;

public final class IntBox {
    public int value;
}
