/*
 * Exposes a given Typeface as a Compose State whose value never changes after construction, with
 * resolved fixed to true.
 */
package unnamed;

import android.graphics.Typeface;
import androidx.compose.runtime.State;

public final class TypefaceHolder implements State<Object> {
    public final Object typeface;
    public final boolean resolved;

    public TypefaceHolder(Typeface typeface) {
        this.typeface = typeface;
        this.resolved = true;
    }

    @Override
    public final Object getValue() {
        return this.typeface;
    }
}
