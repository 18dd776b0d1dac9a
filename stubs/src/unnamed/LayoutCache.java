// Stands in for a Compose text file-level static read when ParagraphLayout asks for a visible line end.
package unnamed;

public final class LayoutCache {
    public static final ThreadLocal cache = new ThreadLocal();

    private LayoutCache() {
    }
}
