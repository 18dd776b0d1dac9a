// Stands in for a Compose ui ScaleFactor constant that ContentScale reads and discards.
package unnamed;

public final class ScaleFactors {
    public static final int MARKER = 0;

    private ScaleFactors() {
    }
}
