/*
 * Lays out a multi-paragraph text by stacking one TextParagraph per ParagraphSpec vertically, then
 * answers line, offset and hit-test queries over that stack. The constructor builds the
 * ParagraphEntry list, which records each paragraph's global text range, line range and top and
 * bottom. Each query finds the entry for a global line, offset or y with ParagraphSearch, converts
 * to paragraph-local values and asks that paragraph's layout. It then shifts the answer back by
 * the entry's startIndex, startLine or top. The paint methods draw the same list from top to
 * bottom by translating the canvas.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.Layout;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ParagraphLayout {
    public final IntrinsicsData layoutInput;
    public final int maxLines;
    public final float height;
    public final int lineCount;
    /**
     * True when the loop stopped on the line limit: either a paragraph exceeded its remaining
     * lines, or it exactly reached maxLines while more paragraphs followed.
     */
    public final boolean didOverflowHeight;
    /**
     * One ParagraphEntry per laid-out paragraph in top-to-bottom order; after an overflow,
     * paragraphs past the stopping one get no entry.
     */
    public final ArrayList lines;
    public final float width;
    /**
     * Placeholder boxes in global coordinates, indexed like layoutInput.placeholders, with null
     * where a box is absent or its paragraph was not laid out.
     */
    public final ArrayList placeholderRects;

    public ParagraphLayout(IntrinsicsData layoutInput, long constraints, int maxLines, int overflow) {
        this.layoutInput = layoutInput;
        this.maxLines = maxLines;
        // Only maximum constraints are honoured; a nonzero minimum width or height is reported
        // through Checks.fail.
        if (ConstraintBits.minWidth(constraints) != 0 || ConstraintBits.minHeight(constraints) != 0) {
            Checks.fail("Setting Constraints.minWidth and Constraints.minHeight is not supported, these should be the default zero values instead.");
        }
        ArrayList entries = new ArrayList<>();
        ArrayList infoList = (ArrayList) layoutInput.infoList;
        int size = infoList.size();
        float currentHeight = 0.0F;
        int index = 0;
        int currentLineCount = 0;
        boolean overflowed;
        // Lays the paragraphs out one below the other until the lines run out.
        while (true) {
            if (index >= size) {
                overflowed = false;
                break;
            }
            ParagraphSpec spec = (ParagraphSpec) infoList.get(index);
            SingleIntrinsics intrinsics = spec.intrinsics;
            int maxWidth = ConstraintBits.maxWidth(constraints);
            int maxHeight;
            if (ConstraintBits.hasBoundedHeight(constraints)) {
                // With a bounded height, each paragraph gets what remains after those above it,
                // with the used height rounded up and the result clamped at zero: a max of 100
                // with 40.5 used leaves 59.
                maxHeight = ConstraintBits.maxHeight(constraints) - (int) (float) Math.ceil(currentHeight);
                if (maxHeight < 0) {
                    maxHeight = 0;
                }
            } else {
                maxHeight = ConstraintBits.maxHeight(constraints);
            }
            long paragraphConstraints = ConstraintsFactory.of(maxWidth, maxHeight, 5);
            // Each paragraph may use only the lines left over, so with maxLines 5 and 3 lines
            // already used it gets 2.
            TextParagraph paragraph = new TextParagraph(intrinsics, this.maxLines - currentLineCount, overflow, paragraphConstraints);
            float paragraphBottom = paragraph.height() + currentHeight;
            LineLayout layout = paragraph.layout;
            int endLine = currentLineCount + layout.lineCount;
            entries.add(new ParagraphEntry(paragraph, spec.startIndex, spec.endIndex, currentLineCount, endLine, currentHeight, paragraphBottom));
            // Advances only if this paragraph stayed within its lines and either did not land
            // exactly on maxLines or is the last spec. With maxLines 4 and three 2-line
            // paragraphs, the second reaches 4 with one paragraph left, so the loop stops and
            // flags overflow.
            if (!layout.didExceedMaxLines && (endLine != this.maxLines || index == RecipeScaling.getLastIndex((ArrayList) this.layoutInput.infoList))) {
                index++;
                currentLineCount = endLine;
                currentHeight = paragraphBottom;
                continue;
            }
            // The stopping paragraph is still kept, and its lines and height are counted.
            overflowed = true;
            currentLineCount = endLine;
            currentHeight = paragraphBottom;
            break;
        }
        this.height = currentHeight;
        this.lineCount = currentLineCount;
        this.didOverflowHeight = overflowed;
        this.lines = entries;
        // Width is the maximum constraint width, not the width of the widest paragraph.
        this.width = ConstraintBits.maxWidth(constraints);
        ArrayList placeholders = new ArrayList<>(this.lines.size());
        int entryCount = this.lines.size();
        // Each paragraph's placeholder rects are moved into global coordinates by its entry and
        // appended in paragraph order; nulls are kept so positions stay aligned.
        for (int i = 0; i < entryCount; i++) {
            ParagraphEntry entry = (ParagraphEntry) this.lines.get(i);
            List rects = entry.paragraph.placeholderRects;
            ArrayList mapped = new ArrayList<>(rects.size());
            int rectCount = rects.size();
            for (int j = 0; j < rectCount; j++) {
                FloatRect rect = (FloatRect) rects.get(j);
                mapped.add(rect != null ? entry.toGlobal(rect) : null);
            }
            CollectionsKt.addAll(placeholders, mapped);
        }
        // Pads with nulls for placeholders that were not laid out.
        if (placeholders.size() < ((List) this.layoutInput.placeholders).size()) {
            // With 5 placeholders in the input but 3 laid out, 2 nulls are appended.
            int missing = ((List) this.layoutInput.placeholders).size() - placeholders.size();
            ArrayList padding = new ArrayList<>(missing);
            for (int i = 0; i < missing; i++) {
                padding.add(null);
            }
            placeholders = Readers.plus(placeholders, padding);
        }
        this.placeholderRects = placeholders;
    }

    /**
     * Paints each paragraph at the current origin, then moves the canvas down by that paragraph's
     * height so the next one sits below it; save and restore undo the accumulated translation.
     */
    public static void paint(ParagraphLayout paragraphLayout, DrawCanvas drawCanvas, long color, PaintStyle style, PaintParams params, PaintMode mode) {
        drawCanvas.save();
        ArrayList lines = paragraphLayout.lines;
        int size = lines.size();
        for (int i = 0; i < size; i++) {
            ParagraphEntry entry = (ParagraphEntry) lines.get(i);
            entry.paragraph.paint(drawCanvas, color, style, params, mode);
            drawCanvas.translate(0.0F, entry.paragraph.height());
        }
        drawCanvas.restore();
    }

    /**
     * A single paragraph or a SolidPaint goes to RecipeScaling.drawParagraphs. A ShaderPaint over
     * several paragraphs needs the shader shifted per paragraph so that one gradient runs across
     * the whole stack.
     */
    public static void paintWithBrush(ParagraphLayout paragraphLayout, DrawCanvas drawCanvas, PaintBrush brush, float alpha, PaintStyle style, PaintParams params, PaintMode mode) {
        drawCanvas.save();
        ArrayList lines = paragraphLayout.lines;
        if (lines.size() <= 1) {
            RecipeScaling.drawParagraphs(paragraphLayout, drawCanvas, brush, alpha, style, params, mode);
        } else if (brush instanceof SolidPaint) {
            RecipeScaling.drawParagraphs(paragraphLayout, drawCanvas, brush, alpha, style, params, mode);
        } else {
            if (!(brush instanceof ShaderPaint)) {
                Errors.unreachable();
                return;
            }
            int size = lines.size();
            int i = 0;
            float maxWidth = 0.0F;
            float totalHeight = 0.0F;
            for (int j = 0; j < size; j++) {
                ParagraphEntry entry = (ParagraphEntry) lines.get(j);
                totalHeight += entry.paragraph.height();
                maxWidth = Math.max(maxWidth, entry.paragraph.width());
            }
            ShaderPaint shaderPaint = (ShaderPaint) brush;
            // The packed size of all paragraphs is computed but not used.
            Float.floatToRawIntBits(maxWidth);
            Float.floatToRawIntBits(totalHeight);
            Shader shader = shaderPaint.shader;
            Matrix matrix = new Matrix();
            shader.getLocalMatrix(matrix);
            // Copy of the shader's local matrix taken before the loop, so the shader is put back
            // to this state afterwards.
            Matrix original = new Matrix(matrix);
            int size2 = lines.size();
            // Shifts the shader up by each paragraph's height so the gradient spans all of them.
            for (; i < size2; i++) {
                TextParagraph paragraph = ((ParagraphEntry) lines.get(i)).paragraph;
                // Each paragraph gets a fresh ShaderPaint around the same shader, so the matrix
                // set after it applies to the next paragraph.
                paragraph.paintWithBrush(drawCanvas, new ShaderPaint(shader), alpha, style, params, mode);
                drawCanvas.translate(0.0F, paragraph.height());
                // The shift accumulates: with paragraph heights 20 and 30, the third paragraph is
                // drawn with the shader moved up by 50, matching the canvas moved down by 50.
                matrix.postTranslate(0.0F, -paragraph.height());
                shader.setLocalMatrix(matrix);
            }
            shader.setLocalMatrix(original);
        }
        drawCanvas.restore();
    }

    /**
     * Start must be an offset below the text length, while end may equal it. The collector then
     * handles each paragraph overlapping the range and writes into out, sharing its index counter
     * and holder across paragraphs.
     */
    public final void getRangeRects(long range, float[] out) {
        checkOffset(PackedRange.start(range));
        checkOffsetInclusive(PackedRange.end(range));
        IntBox index = new IntBox();
        index.value = 0;
        RefHolder last = new RefHolder();
        RangeRectCollector collector = new RangeRectCollector(range, out, index, last);
        ParagraphSearch.forEachInRange(this.lines, range, collector);
    }

    public final float getLineTop(int lineIndex) {
        checkLineIndex(lineIndex);
        ArrayList lines = this.lines;
        ParagraphEntry entry = (ParagraphEntry) lines.get(ParagraphSearch.findByLineIndex(lineIndex, lines));
        TextParagraph paragraph = entry.paragraph;
        int localLine = lineIndex - entry.startLine;
        return paragraph.layout.getLineTop(localLine) + entry.top;
    }

    public final int getLineEnd(int lineIndex, boolean visibleEnd) {
        checkLineIndex(lineIndex);
        ArrayList lines = this.lines;
        ParagraphEntry entry = (ParagraphEntry) lines.get(ParagraphSearch.findByLineIndex(lineIndex, lines));
        TextParagraph paragraph = entry.paragraph;
        int localLine = lineIndex - entry.startLine;
        LineLayout lineLayout = paragraph.layout;
        int end;
        // With visibleEnd, a line truncated with an ellipsis at the end stops where the ellipsis
        // starts, counted from the line start; any other line ends at the raw line end as adjusted
        // by layoutIntrinsics.
        if (visibleEnd) {
            Layout layout = lineLayout.layout;
            ThreadLocal threadLocal = LayoutCache.cache;
            if (layout.getEllipsisCount(localLine) > 0 && lineLayout.ellipsize == TextUtils.TruncateAt.END) {
                int lineStart = layout.getLineStart(localLine);
                end = layout.getEllipsisStart(localLine) + lineStart;
            } else {
                IntrinsicsData intrinsics = lineLayout.layoutIntrinsics();
                Layout intrinsicsLayout = (Layout) intrinsics.source;
                end = intrinsics.adjustedOffset(intrinsicsLayout.getLineEnd(localLine), intrinsicsLayout.getLineStart(localLine));
            }
        } else {
            end = lineLayout.getLineEnd(localLine);
        }
        // Local offsets become global by adding the paragraph's first text index.
        return end + entry.startIndex;
    }

    public final int getLineForOffset(int offset) {
        int length = ((AnnotatedText) this.layoutInput.source).text.length();
        ArrayList lines = this.lines;
        // Offsets at or past the text length map to the last paragraph and negative ones to the
        // first, so out-of-range offsets are clamped here instead of failing.
        ParagraphEntry entry = (ParagraphEntry) lines.get(offset >= length ? lines.size() - 1 : offset < 0 ? 0 : ParagraphSearch.findByOffset(offset, lines));
        TextParagraph paragraph = entry.paragraph;
        int localOffset = entry.toLocalIndex(offset);
        return paragraph.layout.layout.getLineForOffset(localOffset) + entry.startLine;
    }

    public final int getLineForVertical(float y) {
        ArrayList lines = this.lines;
        ParagraphEntry entry = (ParagraphEntry) lines.get(ParagraphSearch.findByVertical(lines, y));
        int length = entry.endIndex - entry.startIndex;
        int startLine = entry.startLine;
        // An empty paragraph has no text to query, so its first global line is returned directly.
        if (length == 0) {
            return startLine;
        }
        TextParagraph paragraph = entry.paragraph;
        float localY = y - entry.top;
        LineLayout lineLayout = paragraph.layout;
        // y is made paragraph-local, truncated to int and shifted by the layout's top padding
        // before the platform lookup.
        return lineLayout.layout.getLineForVertical((int) localY - lineLayout.topPadding) + startLine;
    }

    public final float getLineBottom(int lineIndex) {
        checkLineIndex(lineIndex);
        ArrayList lines = this.lines;
        ParagraphEntry entry = (ParagraphEntry) lines.get(ParagraphSearch.findByLineIndex(lineIndex, lines));
        TextParagraph paragraph = entry.paragraph;
        int localLine = lineIndex - entry.startLine;
        return paragraph.layout.getLineBottom(localLine) + entry.top;
    }

    /**
     * position packs x as float bits in the high 32 bits and y in the low 32 bits.
     */
    public final int getOffsetForPosition(long position) {
        int yBits = (int) (position & 0xffffffffL);
        float y = Float.intBitsToFloat(yBits);
        ArrayList lines = this.lines;
        ParagraphEntry entry = (ParagraphEntry) lines.get(ParagraphSearch.findByVertical(lines, y));
        int endIndex = entry.endIndex;
        int startIndex = entry.startIndex;
        // A point over an empty paragraph resolves to that paragraph's start offset.
        if (endIndex - startIndex == 0) {
            return startIndex;
        }
        TextParagraph paragraph = entry.paragraph;
        float x = Float.intBitsToFloat((int) (position >> 32));
        float localY = Float.intBitsToFloat(yBits) - entry.top;
        long localPosition = (long) Float.floatToRawIntBits(x) << 32 | Float.floatToRawIntBits(localY) & 0xffffffffL;
        LineLayout lineLayout = paragraph.layout;
        int localYInt = (int) Float.intBitsToFloat((int) (0xffffffffL & localPosition));
        int lineForVertical = lineLayout.layout.getLineForVertical(localYInt - lineLayout.topPadding);
        float localX = Float.intBitsToFloat((int) (localPosition >> 32));
        // x is made relative to the line's start, so a line starting at 12 with a local x of 40 is
        // queried at 28.
        return lineLayout.layout.getOffsetForHorizontal(lineForVertical, lineLayout.getLineStartX(lineForVertical) * -1.0F + localX) + startIndex;
    }

    /**
     * Returns a packed global text range for the text inside rect, with the start in the high 32
     * bits and the end in the low 32 bits, or PackedRange.EMPTY when nothing is hit.
     */
    public final long getRangeBounds(FloatRect rect, int granularity, HitTest hitTest) {
        float top = rect.top;
        ArrayList lines = this.lines;
        int first = ParagraphSearch.findByVertical(lines, top);
        float firstBottom = ((ParagraphEntry) lines.get(first)).bottom;
        float bottom = rect.bottom;
        // When rect ends inside the first paragraph it touches, or that paragraph is the last one,
        // that paragraph alone answers; otherwise the range is assembled from both ends.
        if (!(firstBottom >= bottom) && first != lines.size() - 1) {
            int last = ParagraphSearch.findByVertical(lines, bottom);
            long startRange = PackedRange.EMPTY;
            long endRange;
            // Finds the first paragraph from the top that yields a range.
            while (true) {
                endRange = PackedRange.EMPTY;
                if (!PackedRange.equalsValue(startRange, endRange) || first > last) {
                    break;
                }
                ParagraphEntry entry = (ParagraphEntry) lines.get(first);
                startRange = entry.toGlobalRange(entry.paragraph.rangeBounds(entry.toLocalRect(rect), granularity, hitTest), true);
                first++;
            }
            // No paragraph between the two found indices produced a range.
            if (PackedRange.equalsValue(startRange, endRange)) {
                return endRange;
            }
            long emptyRange;
            // Finds the last paragraph from the bottom that yields a range.
            while (true) {
                emptyRange = PackedRange.EMPTY;
                if (!PackedRange.equalsValue(endRange, emptyRange) || first > last) {
                    break;
                }
                ParagraphEntry entry = (ParagraphEntry) lines.get(last);
                endRange = entry.toGlobalRange(entry.paragraph.rangeBounds(entry.toLocalRect(rect), granularity, hitTest), true);
                last--;
            }
            // If only the upper search found a range, that range alone is returned.
            if (PackedRange.equalsValue(endRange, emptyRange)) {
                return startRange;
            }
            // Combines the start of the first range with the end of the last one.
            return RangePacking.pack((int) (startRange >> 32), (int) (0xffffffffL & endRange));
        }
        ParagraphEntry entry = (ParagraphEntry) lines.get(first);
        return entry.toGlobalRange(entry.paragraph.rangeBounds(entry.toLocalRect(rect), granularity, hitTest), true);
    }

    /**
     * Valid offsets form the half-open range [0, length), so an empty text accepts no offset here.
     */
    public final void checkOffset(int offset) {
        AnnotatedText annotatedText = (AnnotatedText) this.layoutInput.source;
        if (offset >= 0 && offset < annotatedText.text.length()) {
            return;
        }
        Checks.fail(StringHelpers.builderOf("offset(", offset, ") is out of bounds [0, ").append(annotatedText.text.length()).append(')').toString());
    }

    /**
     * Like checkOffset, except that the length itself is allowed, as needed for range ends.
     */
    public final void checkOffsetInclusive(int offset) {
        AnnotatedText annotatedText = (AnnotatedText) this.layoutInput.source;
        if (offset >= 0 && offset <= annotatedText.text.length()) {
            return;
        }
        Checks.fail(StringHelpers.builderOf("offset(", offset, ") is out of bounds [0, ").append(annotatedText.text.length()).append(']').toString());
    }

    /**
     * Line indices must fall in [0, lineCount), which counts only laid-out lines.
     */
    public final void checkLineIndex(int lineIndex) {
        int lineCount = this.lineCount;
        if (!(lineIndex >= 0 && lineIndex < lineCount)) {
            Checks.fail("lineIndex(" + lineIndex + ") is out of bounds [0, " + lineCount + ")");
        }
    }
}
