// Stands in for Compose foundation's Arrangement.HorizontalOrVertical spacing.
package unnamed;

public interface SpacingProvider {
    float getSpacing();
}
