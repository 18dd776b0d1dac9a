/*
 * Tests ParagraphLayout, which stacks one layout per paragraph into a single multi-line layout. It
 * checks line and offset queries in whole-text coordinates, cutting by maxLines and by a bounded
 * height with ellipsis, placeholder rects, painting with a colour or a shader brush, and the
 * messages for bad input. Every layout comes from the same three-paragraph text, with placeholders
 * in the first and last paragraphs.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextPaint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ParagraphLayoutTest {
    /**
     * 58 characters: paragraphs 0–11, 12–51 and 52–58, with line feeds at 11 and 51 belonging to
     * no paragraph.
     */
    private val text = "Boil water.\nAdd the pasta and stir it now and then.\nDrain."
    private val ranges = listOf(0 to 11, 12 to 51, 52 to 58)

    private fun layout(width: Int, maxLines: Int = Int.MAX_VALUE, minWidth: Int = 0, maxHeight: Int = Int.MAX_VALUE): ParagraphLayout {
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply { textSize = 20f }
        // "Boil" in the first paragraph and "Drain" in the last are placeholders.
        val specs = ranges.mapIndexed { i, (start, end) ->
            val placeholders = when (i) { 0 -> longArrayOf(RangePacking.pack(0, 4)); 2 -> longArrayOf(RangePacking.pack(0, 5)); else -> longArrayOf() }
            // Each paragraph measures only its own substring, with placeholder ranges local to it,
            // while start and end tie it to the whole text.
            ParagraphSpec(SingleIntrinsics(text.substring(start, end), paint, *placeholders), start, end)
        }
        val input = IntrinsicsData(AnnotatedText(text), ArrayList(specs), listOf("boil", "drain"))
        // The constraints are minWidth, maxWidth, minHeight 0 and maxHeight, so the width argument
        // is the maximum width.
        return ParagraphLayout(input, ConstraintsFactory.of(minWidth, width, 0, maxHeight), maxLines, 2)
    }

    @Test
    fun paragraphsStackAndAnswerLineOffsetAndPositionQueries() {
        // At 2000 px each paragraph fits on one line.
        assertEquals(3, layout(2000).lineCount)
        val narrow = layout(160)
        val last = narrow.lineCount - 1
        assertTrue(narrow.lineCount > 3)
        // Each line's top equals the previous line's bottom, so paragraphs stack with no gap.
        for (line in 1..last) assertEquals(narrow.getLineBottom(line - 1), narrow.getLineTop(line), 0f)
        assertEquals(narrow.height, narrow.getLineBottom(last), 0f)
        assertFalse(narrow.didOverflowHeight)
        // Offsets and y positions map to global lines; out-of-range offsets go to the ends.
        assertEquals(1, narrow.getLineForOffset(12))
        assertEquals(last, narrow.getLineForOffset(53))
        assertEquals(last, narrow.getLineForOffset(1000))
        assertEquals(0, narrow.getLineForOffset(-3))
        assertEquals(last, narrow.getLineForVertical(narrow.height - 1f))
        assertEquals(1, narrow.getLineForVertical(narrow.getLineBottom(0) + 1f))
        // Line ends are global; the visible end of a wrapped line drops its trailing space.
        assertEquals(11, narrow.getLineEnd(0, false))
        assertEquals(58, narrow.getLineEnd(last, true))
        // The second line is wrapped, so its visible end is one less than its full end, which
        // drops the trailing space.
        assertEquals(narrow.getLineEnd(1, false) - 1, narrow.getLineEnd(1, true))
        val lastTop = narrow.getLineTop(last)
        // x = 0 on the last line hits the start of "Drain." at 52. x = 1000 on the first line
        // clamps to its end at 11.
        assertEquals(52, narrow.getOffsetForPosition(pack(0f, lastTop + 2f)))
        assertEquals(11, narrow.getOffsetForPosition(pack(1000f, 2f)))
        // Character boxes skip the line feed between paragraphs and carry whole-text y.
        val boxes = FloatArray(16)
        // Range 9–14 covers 'r', '.', the line feed, 'A' and 'd'. The feed gets no box, so four
        // boxes of four floats fill all 16. boxes[1] is the top of 'r' and boxes[9] is the top of
        // 'A'.
        narrow.getRangeRects(RangePacking.pack(9, 14), boxes)
        assertEquals(0f, boxes[1], 0f)
        assertEquals(narrow.getLineBottom(0), boxes[9], 0f)
        assertTrue(boxes[2] > boxes[0] && boxes[10] > boxes[8])
        // A rect over the whole layout returns the full range. A rect starting inside the last
        // paragraph returns only 52–58.
        assertEquals(RangePacking.pack(0, 58), narrow.getRangeBounds(FloatRect(0f, 0f, 2000f, narrow.height), 0, HitTest.ANY_OVERLAP))
        assertEquals(RangePacking.pack(52, 58), narrow.getRangeBounds(FloatRect(0f, lastTop + 1f, 2000f, narrow.height), 1, HitTest.ANY_OVERLAP))
    }

    @Test
    fun maxLinesCutsTheLayoutAndPadsPlaceholderRects() {
        val cut = layout(160, maxLines = 2)
        // Two lines leave only two paragraph entries, and the layout reports the cut as an
        // overflow.
        assertTrue(cut.lineCount == 2 && cut.didOverflowHeight && cut.lines.size == 2)
        // One slot per placeholder: the "Boil" rect sits on the first line, and "Drain", cut away,
        // is null.
        assertEquals(2, cut.placeholderRects.size)
        val boil = cut.placeholderRects[0] as FloatRect
        assertTrue(boil.top == 0f && boil.right > boil.left)
        assertNull(cut.placeholderRects[1])
    }

    @Test
    fun withEllipsisABoundedHeightKeepsTheLinesThatFitAndStops() {
        // Unbounded at 160 the first paragraph is one line and the second three.
        val full = layout(160)
        val second = full.lines[1] as ParagraphEntry
        assertEquals(listOf(1, 4), listOf(second.startLine, second.endLine))
        // A bound ending inside the second paragraph's third line keeps its first two, the last of them ellipsized.
        val bound = full.getLineBottom(3).toInt() - 5
        val cut = layout(160, maxHeight = bound)
        // 1 + 2 lines are kept, both paragraphs stay, and the height stays within the bound.
        assertTrue(cut.lineCount == 3 && cut.didOverflowHeight && cut.lines.size == 2 && cut.height <= bound)
        assertEquals(1, (cut.lines[0] as ParagraphEntry).endLine)
        val kept = (cut.lines[1] as ParagraphEntry).paragraph.layout
        assertTrue(kept.layout.getEllipsisCount(kept.lineCount - 1) > 0)
    }

    @Test
    fun paintingDrawsEveryParagraphAndRestoresTheCanvas() {
        val layout = layout(160)
        // The height is rounded up so the last line's pixels fit in the bitmap.
        val bitmap = Bitmap.createBitmap(160, Math.ceil(layout.height.toDouble()).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        ParagraphLayout.paint(layout, DrawCanvas(canvas), ColorSpec.pack(Color.BLACK), null, null, null)
        // A save count of 1 means every save made while painting was restored.
        assertEquals(1, canvas.saveCount)
        for (entry in layout.lines) assertTrue(inked(bitmap, (entry as ParagraphEntry).top, entry.bottom))
        // A shader brush spans all paragraphs: red above the last paragraph, blue from it on, on every draw.
        val last = layout.lines.last() as ParagraphEntry
        // The edge is a fraction of the height one pixel above the last paragraph. Repeating it as
        // two stops gives a hard switch from red to blue.
        val edge = (last.top - 1f) / layout.height
        val bands = LinearGradient(0f, 0f, 0f, layout.height, intArrayOf(Color.RED, Color.RED, Color.BLUE, Color.BLUE), floatArrayOf(0f, edge, edge, 1f), Shader.TileMode.CLAMP)
        // Drawing twice checks that the brush still spans all paragraphs on a repeat draw.
        repeat(2) {
            bitmap.eraseColor(Color.TRANSPARENT)
            ParagraphLayout.paintWithBrush(layout, DrawCanvas(canvas), ShaderPaint(bands), 1f, null, null, null)
            assertEquals(1, canvas.saveCount)
            assertTrue(inked(bitmap, last.top, last.bottom) { Color.blue(it) > Color.red(it) })
            assertTrue(inked(bitmap, 0f, last.top - 1f) { Color.red(it) > Color.blue(it) })
        }
    }

    @Test
    fun badConstraintsOffsetsAndLinesFailWithTheirMessages() {
        val minWidth = assertThrows(IllegalArgumentException::class.java) { layout(160, minWidth = 10) }
        assertTrue(minWidth.message!!.startsWith("Setting Constraints.minWidth"))
        val layout = layout(2000)
        // A start of 58 fails against the exclusive bound [0, 58), while an end of 59 fails
        // against the inclusive [0, 58].
        val offset = assertThrows(IllegalArgumentException::class.java) { layout.getRangeRects(RangePacking.pack(58, 58), FloatArray(4)) }
        assertEquals("offset(58) is out of bounds [0, 58)", offset.message)
        val end = assertThrows(IllegalArgumentException::class.java) { layout.getRangeRects(RangePacking.pack(0, 59), FloatArray(400)) }
        assertEquals("offset(59) is out of bounds [0, 58]", end.message)
        // Index 3 is one past the last of the three lines at width 2000.
        val line = assertThrows(IllegalArgumentException::class.java) { layout.getLineTop(3) }
        assertEquals("lineIndex(3) is out of bounds [0, 3)", line.message)
    }

    private fun pack(x: Float, y: Float) = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

    // Whether any pixel between top and bottom is drawn, and all drawn ones pass the colour test.
    private fun inked(bitmap: Bitmap, top: Float, bottom: Float, colour: (Int) -> Boolean = { true }): Boolean {
        // Pixels with alpha above 128 count as drawn; fainter antialiasing edges are ignored.
        val drawn = (top.toInt() until minOf(bottom.toInt(), bitmap.height)).flatMap { y -> (0 until bitmap.width).map { bitmap.getPixel(it, y) } }.filter { Color.alpha(it) > 128 }
        return drawn.isNotEmpty() && drawn.all(colour)
    }
}
