// Stands in for Compose's DrawStyle, a draw extra passed through to the paragraphs (a plain marker).
package unnamed;

public final class PaintMode {
}
