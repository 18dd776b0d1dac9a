// Stands in for Compose material3's MenuPosition.Horizontal: where a popup's content starts on x.
package unnamed;

public interface PositionProvider {
    int position(PositionDensity anchorBounds, long windowSize, int contentWidth, LayoutDirection layoutDirection);
}
