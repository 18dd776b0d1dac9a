// Stands in for an androidx.collection set that RecipeScaling's no-argument constructor makes and discards.
package unnamed;

import java.util.HashSet;

public final class ObjectTable extends HashSet<Object> {
}
