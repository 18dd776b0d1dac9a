// Stands in for the owner a ContainerDelegate holds (a plain marker).
package unnamed;

public interface Owner {
}
