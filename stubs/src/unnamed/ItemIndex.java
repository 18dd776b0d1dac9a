// Stands in for Compose runtime's MultiValueMap: items looked up by key, taken in the order they were put.
package unnamed;

import java.util.ArrayList;

public final class ItemIndex {
    public final IndexBuilder builder;

    public ItemIndex(IndexBuilder builder) {
        this.builder = builder;
    }

    public static void putEntry(IndexBuilder builder, Object key, KeyedItem item) {
        builder.map.computeIfAbsent(key, k -> new ArrayList<>()).add(item);
    }

    // Takes the first item left under key, or null.
    public KeyedItem pop(Object key) {
        ArrayList<KeyedItem> items = this.builder.map.get(key);
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.remove(0);
    }
}
