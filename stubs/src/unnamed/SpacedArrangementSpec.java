// Stands in for Compose foundation's spaced Arrangement objects (kinds 3, 4, 7; plain markers).
package unnamed;

public final class SpacedArrangementSpec {
    public final byte kind;

    public SpacedArrangementSpec(byte kind) {
        this.kind = kind;
    }
}
