// Stands in for Compose text's AndroidParagraph: one paragraph laid out, measured, hit-tested and drawn over StaticLayout.
package unnamed;

import android.text.TextPaint;
import android.text.TextUtils;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

public final class TextParagraph {
    public final SingleIntrinsics intrinsics;
    public final LineLayout layout;
    // One rect per placeholder of the paragraph; null where the placeholder is cut off by maxLines.
    public final List placeholderRects;
    private final int width;

    public TextParagraph(SingleIntrinsics intrinsics, int maxLines, int overflow, long constraints) {
        this.intrinsics = intrinsics;
        this.width = ConstraintBits.maxWidth(constraints);
        // Overflow 2 is Compose's TextOverflow.Ellipsis.
        TextUtils.TruncateAt ellipsize = overflow == 2 ? TextUtils.TruncateAt.END : null;
        LineLayout layout = new LineLayout(intrinsics.text, intrinsics.paint, this.width, maxLines, ellipsize);
        // With ellipsis, a bounded height keeps the lines whose bottom fits (at least one), the last one ellipsized.
        if (ellipsize != null && ConstraintBits.hasBoundedHeight(constraints)) {
            int fit = 1;
            while (fit < layout.lineCount && layout.getLineBottom(fit) <= ConstraintBits.maxHeight(constraints)) {
                fit++;
            }
            if (fit < layout.lineCount) {
                layout = new LineLayout(intrinsics.text, intrinsics.paint, this.width, fit, ellipsize);
            }
        }
        this.layout = layout;
        int visibleEnd = visibleEnd();
        ArrayList rects = new ArrayList(intrinsics.placeholders.length);
        for (long range : intrinsics.placeholders) {
            int start = PackedRange.start(range);
            int end = PackedRange.end(range);
            rects.add(end > visibleEnd || end <= start ? null : union(this.layout.charBox(start), this.layout.charBox(end - 1)));
        }
        this.placeholderRects = rects;
    }

    private int visibleEnd() {
        int last = this.layout.lineCount - 1;
        if (last < 0) {
            return 0;
        }
        if (this.layout.layout.getEllipsisCount(last) > 0) {
            return this.layout.layout.getLineStart(last) + this.layout.layout.getEllipsisStart(last);
        }
        return this.layout.getLineEnd(last);
    }

    private static FloatRect union(FloatRect a, FloatRect b) {
        return new FloatRect(Math.min(a.left, b.left), Math.min(a.top, b.top), Math.max(a.right, b.right), Math.max(a.bottom, b.bottom));
    }

    public float height() {
        return this.layout.lineCount == 0 ? 0.0f : this.layout.getLineBottom(this.layout.lineCount - 1);
    }

    public float width() {
        return this.width;
    }

    /**
     * Only the colour is applied in this stub, and style, params and mode are ignored, unlike
     * Compose's AndroidParagraph, which also applies shadow, decoration, draw style and blend
     * mode.
     */
    public void paint(DrawCanvas canvas, long color, PaintStyle style, PaintParams params, PaintMode mode) {
        TextPaint paint = this.intrinsics.paint;
        paint.setShader(null);
        paint.setColor((int) (color >>> 32));
        draw(canvas);
    }

    /**
     * A ShaderPaint draws with its fixed shader, and a brush of any other kind leaves the paint
     * unchanged, unlike Compose, where a ShaderBrush makes its shader for the paragraph's size.
     */
    public void paintWithBrush(DrawCanvas canvas, PaintBrush brush, float alpha, PaintStyle style, PaintParams params, PaintMode mode) {
        TextPaint paint = this.intrinsics.paint;
        int baseAlpha = 255;
        if (brush instanceof SolidPaint) {
            paint.setShader(null);
            paint.setColor((int) (((SolidPaint) brush).color >>> 32));
            baseAlpha = paint.getAlpha();
        } else if (brush instanceof ShaderPaint) {
            paint.setShader(((ShaderPaint) brush).shader);
        }
        if (!Float.isNaN(alpha)) {
            paint.setAlpha(Math.round(baseAlpha * Math.max(0.0f, Math.min(1.0f, alpha))));
        }
        draw(canvas);
        paint.setShader(null);
    }

    private void draw(DrawCanvas canvas) {
        canvas.save();
        canvas.translate(0.0f, this.layout.topPadding);
        this.layout.layout.draw(canvas.canvas);
        canvas.restore();
    }

    // The range from the first to the last segment (character for granularity 0, else word) that
    // hitTest takes in from rect; PackedRange.EMPTY when none does.
    public long rangeBounds(FloatRect rect, int granularity, HitTest hitTest) {
        String text = this.intrinsics.text.toString();
        int end = visibleEnd();
        BreakIterator words = BreakIterator.getWordInstance();
        words.setText(text);
        int first = -1;
        int last = -1;
        int start = 0;
        while (start < end) {
            // With granularity 0 each step here is one UTF-16 char, so a surrogate pair or
            // combined glyph can be split, unlike Compose's character granularity, which steps by
            // grapheme cluster.
            int next = granularity == 0 ? start + 1 : words.following(start);
            next = next == BreakIterator.DONE ? end : Math.min(end, next);
            if (!text.substring(start, next).trim().isEmpty()
                    && this.layout.layout.getLineForOffset(start) == this.layout.layout.getLineForOffset(next - 1)
                    && hitTest.includes(union(this.layout.charBox(start), this.layout.charBox(next - 1)), rect)) {
                if (first < 0) {
                    first = start;
                }
                last = next;
            }
            start = next;
        }
        return first < 0 ? PackedRange.EMPTY : RangePacking.pack(first, last);
    }
}
