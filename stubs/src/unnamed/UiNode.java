// Stands in for Compose ui's Modifier.Node.
package unnamed;

/**
 * Empty here, while Compose's Modifier.Node has lifecycle callbacks such as onAttach.
 */
public abstract class UiNode {
}
