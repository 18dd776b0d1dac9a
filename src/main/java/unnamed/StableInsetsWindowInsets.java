/*
 * Wraps a platform WindowInsets, forwarding consume and consumed queries to it, and reads the
 * stable insets into a cached InsetValues on first request.
 */
package unnamed;

import android.view.WindowInsets;

public class StableInsetsWindowInsets extends BaseWindowInsets {
    public InsetValues stableInsets = null;

    public StableInsetsWindowInsets(InsetsCompat host, WindowInsets windowInsets) {
        super(host, windowInsets);
    }

    @Override
    public InsetsCompat consumeStableInsets() {
        // Wraps the platform's consumed result; nothing here changes this object's fields.
        return InsetsCompat.wrap(this.insets.consumeStableInsets(), null);
    }

    @Override
    public InsetsCompat consumeSystemWindowInsets() {
        return InsetsCompat.wrap(this.insets.consumeSystemWindowInsets(), null);
    }

    // Reads the stable insets once and caches them.
    @Override
    public final InsetValues getStableInsets() {
        // Null means the insets have not been read yet; setStableInsets can supply a value up
        // front or pass null to force a fresh read.
        if (this.stableInsets == null) {
            WindowInsets windowInsets = this.insets;
            this.stableInsets = InsetValues.of(windowInsets.getStableInsetLeft(), windowInsets.getStableInsetTop(), windowInsets.getStableInsetRight(), windowInsets.getStableInsetBottom());
        }
        return this.stableInsets;
    }

    @Override
    public boolean isConsumed() {
        return this.insets.isConsumed();
    }

    @Override
    public void setStableInsets(InsetValues insetValues) {
        this.stableInsets = insetValues;
    }
}
