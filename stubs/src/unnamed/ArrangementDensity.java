// Stands in for Compose ui-unit's Density handed to an arrangement (unused by it: a plain marker).
package unnamed;

public final class ArrangementDensity {
}
