// Stands in for androidx.window's WindowMetricsCalculator, Activity overload.
package unnamed;

import android.app.Activity;

public interface ActivityBoundsCalculator {
    LayoutMeasure boundsForActivity(Activity activity, DensityScope density);
}
