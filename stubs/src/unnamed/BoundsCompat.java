// Stands in for androidx.window's compat calculator object (a plain marker).
package unnamed;

public final class BoundsCompat {
    public static final BoundsCompat INSTANCE = new BoundsCompat();

    private BoundsCompat() {
    }
}
