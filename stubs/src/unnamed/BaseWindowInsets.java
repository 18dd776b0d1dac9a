// Stands in for androidx.core's WindowInsetsCompat.Impl20: a WindowInsetsCompat's view of the platform WindowInsets.
package unnamed;

import android.view.WindowInsets;

public abstract class BaseWindowInsets {
    public final InsetsCompat host;
    public final WindowInsets insets;

    public BaseWindowInsets(InsetsCompat host, WindowInsets insets) {
        this.host = host;
        this.insets = insets;
    }

    public abstract InsetsCompat consumeStableInsets();

    public abstract InsetsCompat consumeSystemWindowInsets();

    public abstract InsetValues getStableInsets();

    public abstract boolean isConsumed();

    public abstract void setStableInsets(InsetValues insetValues);
}
