// Stands in for Compose ui-unit's Density handed to an arrangement (a plain holder).
package unnamed;

public final class ArrangementDensity {
    public final float density;

    public ArrangementDensity(float density) {
        this.density = density;
    }
}
