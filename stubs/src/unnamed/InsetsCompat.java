// Stands in for androidx.core's WindowInsetsCompat: platform WindowInsets with a StableInsetsWindowInsets view.
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsCompat {
    public final BaseWindowInsets impl;

    private InsetsCompat(WindowInsets insets) {
        this.impl = new StableInsetsWindowInsets(this, insets);
    }

    /**
     * Ignores view; androidx copies root insets from it.
     */
    public static InsetsCompat wrap(WindowInsets insets, View view) {
        return new InsetsCompat(insets);
    }
}
