// Stands in for Compose text's ParagraphInfo: a laid-out paragraph with its global offsets, lines and y span.
package unnamed;

public final class ParagraphEntry {
    public final TextParagraph paragraph;
    public final int startIndex;
    public final int endIndex;
    public final int startLine;
    public final int endLine;
    public final float top;
    public final float bottom;

    public ParagraphEntry(TextParagraph paragraph, int startIndex, int endIndex, int startLine, int endLine, float top, float bottom) {
        this.paragraph = paragraph;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.startLine = startLine;
        this.endLine = endLine;
        this.top = top;
        this.bottom = bottom;
    }

    public int toLocalIndex(int index) {
        return Math.max(this.startIndex, Math.min(this.endIndex, index)) - this.startIndex;
    }

    public FloatRect toGlobal(FloatRect rect) {
        return rect.shiftedDown(this.top);
    }

    public FloatRect toLocalRect(FloatRect rect) {
        return rect.shiftedDown(-this.top);
    }

    public long toGlobalRange(long range, boolean treatZeroAsNull) {
        if (treatZeroAsNull && range == PackedRange.EMPTY) {
            return PackedRange.EMPTY;
        }
        return RangePacking.pack(PackedRange.start(range) + this.startIndex, PackedRange.end(range) + this.startIndex);
    }
}
