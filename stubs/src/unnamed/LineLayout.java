// Stands in for Compose text's TextLayout: a wrapper over android.text.StaticLayout.
package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

public final class LineLayout {
    public final Layout layout;
    public final TextUtils.TruncateAt ellipsize;
    public final int lineCount;
    public final boolean didExceedMaxLines;
    /**
     * Fixed at 0 here, where Compose's TextLayout can work out a nonzero top padding when font
     * padding is off.
     */
    public final int topPadding = 0;
    private IntrinsicsData intrinsics;

    public LineLayout(CharSequence text, TextPaint paint, int width, int maxLines, TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
        this.layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setMaxLines(maxLines).setEllipsize(ellipsize).setIncludePad(false).build();
        int all = this.layout.getLineCount();
        this.lineCount = Math.min(all, maxLines);
        int last = this.lineCount - 1;
        this.didExceedMaxLines = all > maxLines
                || (last >= 0 && (this.layout.getEllipsisCount(last) > 0 || this.layout.getLineEnd(last) < text.length()));
    }

    public float getLineTop(int line) {
        return this.layout.getLineTop(line) + this.topPadding;
    }

    public float getLineBottom(int line) {
        return this.layout.getLineBottom(line) + this.topPadding;
    }

    public int getLineEnd(int line) {
        return this.layout.getLineEnd(line);
    }

    // Horizontal padding before the line's text; plain StaticLayout lines have none.
    public float getLineStartX(int line) {
        return 0.0f;
    }

    public IntrinsicsData layoutIntrinsics() {
        if (this.intrinsics == null) {
            this.intrinsics = new IntrinsicsData(this.layout, null, null);
        }
        return this.intrinsics;
    }

    // The box of the character at offset: its x span on its line and the line's top and bottom.
    public FloatRect charBox(int offset) {
        int line = this.layout.getLineForOffset(offset);
        float left = this.layout.getPrimaryHorizontal(offset);
        float right = offset + 1 < this.layout.getLineEnd(line) ? this.layout.getPrimaryHorizontal(offset + 1) : Math.max(left, this.layout.getLineMax(line));
        return new FloatRect(left, getLineTop(line), right, getLineBottom(line));
    }
}
