// Stands in for kotlin.Pair (renamed) with its two values as fields: f is first, g is second.
package unnamed;

public final class h51 {
    public final Object f;
    public final Object g;

    public h51(Object first, Object second) {
        this.f = first;
        this.g = second;
    }
}
