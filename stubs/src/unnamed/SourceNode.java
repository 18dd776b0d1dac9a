// Stands in for the node that a NodeElement creates: it holds the element's source reference.
package unnamed;

public final class SourceNode extends UiNode {
    public SourceRef source;

    public SourceNode(SourceRef source) {
        this.source = source;
    }
}
