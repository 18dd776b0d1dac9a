// Stands in for the per-paragraph lambda of Compose's MultiParagraph.fillBoundingBoxes.
package unnamed;

public final class RangeRectCollector {
    public final long range;
    public final float[] out;
    public final IntBox index;
    public final RefHolder last;

    public RangeRectCollector(long range, float[] out, IntBox index, RefHolder last) {
        this.range = range;
        this.out = out;
        this.index = index;
        this.last = last;
    }

    // Writes left, top, right, bottom of each character of the range in this paragraph, in whole-text y.
    public void accept(ParagraphEntry entry) {
        int min = Math.min(PackedRange.start(this.range), PackedRange.end(this.range));
        int max = Math.max(PackedRange.start(this.range), PackedRange.end(this.range));
        int end = entry.toLocalIndex(max);
        for (int i = entry.toLocalIndex(min); i < end; i++) {
            FloatRect box = entry.toGlobal(entry.paragraph.layout.charBox(i));
            this.out[this.index.value++] = box.left;
            this.out[this.index.value++] = box.top;
            this.out[this.index.value++] = box.right;
            this.out[this.index.value++] = box.bottom;
        }
        this.last.value = entry.bottom;
    }
}
