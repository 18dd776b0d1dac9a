/*
 * Holds an Owner; getClass throws NullPointerException on a null owner before it is stored.
 */
package unnamed;

public final class ContainerDelegate extends ContainerBase {
    public final Owner owner;

    public ContainerDelegate(Owner owner) {
        owner.getClass();
        this.owner = owner;
    }
}
