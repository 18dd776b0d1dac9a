// Stands in for Compose foundation's Arrangement.Horizontal and Arrangement.Vertical.
package unnamed;

public interface LinearArrangement {
    void arrangeHorizontally(ArrangementDensity density, int totalSize, int[] sizes, LayoutDirection layoutDirection, int[] outPositions);

    void arrangeVertically(ArrangementDensity density, int totalSize, int[] sizes, int[] outPositions);
}
