// Stands in for androidx.window's BoundsHelper: an Activity's current window bounds from its WindowManager.
package unnamed;

import android.app.Activity;
import android.graphics.Rect;

public final class BoundsHelper {
    private static final BoundsHelper INSTANCE = new BoundsHelper();

    private BoundsHelper() {
    }

    public static BoundsHelper getInstance() {
        return INSTANCE;
    }

    public Rect currentWindowBounds(Activity activity) {
        // Uses the API 30 call at every level, unlike androidx.window's per-level BoundsHelper
        // variants.
        return activity.getWindowManager().getCurrentWindowMetrics().getBounds();
    }
}
