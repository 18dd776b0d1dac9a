// Stands in for androidx.window's default metrics calculator object (a plain marker).
package unnamed;

public final class WindowMeasurer {
}
