// Stands in for Compose runtime's Pending: the keyed items ValueSupplier indexes.
package unnamed;

import java.util.ArrayList;

public final class ItemHolder {
    public final ArrayList items;

    public ItemHolder(ArrayList items) {
        this.items = items;
    }
}
