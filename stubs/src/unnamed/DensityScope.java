// Stands in for androidx.window's density helper: a context's display density.
package unnamed;

import android.content.Context;

public final class DensityScope {
    public float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
