/*
 * Computes the horizontal offset of content inside a width packed into the high 32 bits of a long,
 * using a bias alignment and no margin.
 */
package unnamed;

import kotlin.ranges.RangesKt;

public final class HorizontalAlignment implements PositionProvider {
    public final HorizontalBias alignment;

    public HorizontalAlignment(HorizontalBias alignment) {
        this.alignment = alignment;
    }

    // Centers content that does not fit; otherwise aligns it inside the available width.
    @Override
    public final int position(PositionDensity density, long size, int contentWidth, LayoutDirection layoutDirection) {
        int available = (int) (size >> 32);
        if (contentWidth >= available) {
            // Content as wide as the space or wider gets a centred offset that can be negative:
            // available 100 and content 140 give round(-40 / 2.0) = -20. The multiplier is 1 in
            // both directions.
            return Math.round(((layoutDirection == LayoutDirection.Ltr ? 0.0f : 0.0f) + 1.0f) * ((available - contentWidth) / 2.0f));
        }
        // Clamps the bias result to 0..available-contentWidth, so available 100 and content 40
        // limit it to 0..60.
        return RangesKt.coerceIn(this.alignment.align(contentWidth, available, layoutDirection), 0, available - contentWidth);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof HorizontalAlignment) {
            HorizontalAlignment horizontalAlignment = (HorizontalAlignment) obj;
            if (this.alignment.equals(horizontalAlignment.alignment)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(0) + ((Float.hashCode(this.alignment.bias) + 0) * 31);
    }

    @Override
    public final String toString() {
        return "Horizontal(alignment=" + this.alignment + ", margin=0)";
    }
}
