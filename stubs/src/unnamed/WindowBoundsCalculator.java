// Stands in for androidx.window's WindowMetricsCalculator, Context overload.
package unnamed;

import android.content.Context;

/**
 * androidx.window's calculator returns WindowMetrics from computeCurrentWindowMetrics(context);
 * this takes a density and returns LayoutMeasure.
 */
public interface WindowBoundsCalculator {
    LayoutMeasure getWindowBounds(Context context, DensityScope density);
}
