package unnamed;

import android.graphics.Typeface;

public final class TypefaceHolder implements lr1 {
    public final Object typeface;
    public final boolean resolved;

    public TypefaceHolder(Typeface typeface) {
        this.typeface = typeface;
        // This constructor always sets resolved to true.
        this.resolved = true;
    }

    @Override
    public final Object getValue() {
        return this.typeface;
    }
}
