// Stands in for Compose's Shadow, a draw extra passed through to the paragraphs (a plain marker).
package unnamed;

public final class PaintStyle {
}
