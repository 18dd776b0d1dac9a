// Stands in for Compose text's ParagraphIntrinsicInfo: a paragraph and its range in the whole text.
package unnamed;

public final class ParagraphSpec {
    public final SingleIntrinsics intrinsics;
    public final int startIndex;
    public final int endIndex;

    public ParagraphSpec(SingleIntrinsics intrinsics, int startIndex, int endIndex) {
        this.intrinsics = intrinsics;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
