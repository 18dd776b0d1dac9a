// Stands in for Compose foundation's Arrangement objects (kinds 25 to 28, plain markers) and its illegal-argument helper.
package unnamed;

public final class ArrangementSpec {
    public final byte kind;

    public ArrangementSpec(byte kind) {
        this.kind = kind;
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
