// Stands in for Compose text's MultiParagraphIntrinsics (text, paragraphs, placeholders) and its LayoutHelper (over a Layout).
package unnamed;

import android.text.Layout;

import java.util.ArrayList;
import java.util.List;

public final class IntrinsicsData {
    public final Object source;
    public final ArrayList infoList;
    public final List placeholders;

    public IntrinsicsData(Object source, ArrayList infoList, List placeholders) {
        this.source = source;
        this.infoList = infoList;
        this.placeholders = placeholders;
    }

    // Steps a line end back over trailing white space and line feeds, never before the line start.
    public int adjustedOffset(int lineEnd, int lineStart) {
        CharSequence text = ((Layout) this.source).getText();
        int end = lineEnd;
        while (end > lineStart && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return end;
    }
}
