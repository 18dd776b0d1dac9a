// Stands in for Compose text's ParagraphIntrinsics: one paragraph's text, paint and placeholder ranges.
package unnamed;

import android.text.TextPaint;

public final class SingleIntrinsics {
    public final CharSequence text;
    public final TextPaint paint;
    // Placeholder ranges in paragraph offsets, packed as RangePacking.pack(start, end).
    public final long[] placeholders;

    public SingleIntrinsics(CharSequence text, TextPaint paint, long... placeholders) {
        this.text = text;
        this.paint = paint;
        this.placeholders = placeholders;
    }
}
