/*
 * Element that creates a SourceNode holding a SourceRef and later refreshes an existing node's
 * source in place rather than building a new node.
 */
package unnamed;

final class NodeElement extends NodeElementBase {
    public final SourceRef source;

    public NodeElement(SourceRef sourceRef) {
        this.source = sourceRef;
    }

    @Override
    public final UiNode createNode() {
        return new SourceNode(this.source);
    }

    @Override
    public final boolean equals(Object obj) {
        // The source is compared by reference, so elements match only when they hold the same
        // SourceRef object, and matching elements share a hashCode.
        return this == obj || ((obj instanceof NodeElement) && this.source == ((NodeElement) obj).source);
    }

    @Override
    public final int hashCode() {
        return this.source.hashCode();
    }

    @Override
    public final void update(UiNode node) {
        ((SourceNode) node).source = this.source;
    }
}
