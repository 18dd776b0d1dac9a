// Stands in for the framework base class of ContainerDelegate (a plain marker).
package unnamed;

public abstract class ContainerBase {
}
