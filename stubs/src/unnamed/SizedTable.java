// Stands in for an androidx.collection map that RecipeScaling's no-argument constructor makes and discards.
package unnamed;

import java.util.HashMap;

public final class SizedTable extends HashMap<Object, Object> {
    public SizedTable(int capacity) {
        super(capacity);
    }
}
