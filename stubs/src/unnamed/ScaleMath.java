// Stands in for Compose ui's ContentScale fit computation on packed float sizes (width high, height low).
package unnamed;

public final class ScaleMath {
    private ScaleMath() {
    }

    // The smaller of the width and height ratios, so the source fits inside the target.
    public static float minDimensionScale(long srcSize, long dstSize) {
        float widthScale = Float.intBitsToFloat((int) (dstSize >> 32)) / Float.intBitsToFloat((int) (srcSize >> 32));
        float heightScale = Float.intBitsToFloat((int) dstSize) / Float.intBitsToFloat((int) srcSize);
        return Math.min(widthScale, heightScale);
    }
}
