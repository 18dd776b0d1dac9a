// Stands in for Compose runtime's KeyInfo: a group key and its optional object key.
package unnamed;

/**
 * Carries only key and value; Compose's KeyInfo also has location, nodes and index.
 */
public final class KeyedItem {
    public final int key;
    public final Object value;

    public KeyedItem(int key, Object value) {
        this.key = key;
        this.value = value;
    }
}
