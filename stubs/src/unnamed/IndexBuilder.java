// Stands in for the multimap backing Compose runtime's MultiValueMap: keys in insertion order, items in list order.
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class IndexBuilder {
    public final LinkedHashMap<Object, ArrayList<KeyedItem>> map;

    public IndexBuilder(int capacity) {
        this.map = new LinkedHashMap<>(capacity);
    }
}
