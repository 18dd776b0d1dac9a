// Stands in for Compose ui's ModifierNodeElement: creates a node and updates it for a new element.
package unnamed;

public abstract class NodeElementBase {
    public abstract UiNode createNode();

    public abstract void update(UiNode node);
}
