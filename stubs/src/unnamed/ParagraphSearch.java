// Stands in for Compose text's paragraph lookups: binary searches over the stacked ParagraphEntry list.
package unnamed;

import java.util.ArrayList;

public final class ParagraphSearch {
    private interface Side {
        // Negative: the wanted paragraph is after the entry; positive: before it; 0: this one.
        int of(ParagraphEntry entry);
    }

    private ParagraphSearch() {
    }

    private static int search(ArrayList entries, Side side) {
        int low = 0;
        int high = entries.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int cmp = side.of((ParagraphEntry) entries.get(mid));
            if (cmp < 0) {
                low = mid + 1;
            } else if (cmp > 0) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return Math.max(0, Math.min(entries.size() - 1, low));
    }

    public static int findByLineIndex(int line, ArrayList entries) {
        return search(entries, e -> e.startLine > line ? 1 : e.endLine <= line ? -1 : 0);
    }

    public static int findByOffset(int offset, ArrayList entries) {
        return search(entries, e -> e.startIndex > offset ? 1 : e.endIndex <= offset ? -1 : 0);
    }

    public static int findByVertical(ArrayList entries, float y) {
        return search(entries, e -> e.top > y ? 1 : e.bottom <= y ? -1 : 0);
    }

    // Calls the collector for each non-empty paragraph that the range overlaps, top to bottom.
    public static void forEachInRange(ArrayList entries, long range, RangeRectCollector collector) {
        int min = Math.min(PackedRange.start(range), PackedRange.end(range));
        int max = Math.max(PackedRange.start(range), PackedRange.end(range));
        for (int i = findByOffset(min, entries); i < entries.size(); i++) {
            ParagraphEntry entry = (ParagraphEntry) entries.get(i);
            if (entry.startIndex >= max) {
                break;
            }
            if (entry.startIndex != entry.endIndex) {
                collector.accept(entry);
            }
        }
    }
}
