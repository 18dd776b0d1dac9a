// Stands in for Compose ui's ContentScale: packed source and target sizes to a packed scale factor.
package unnamed;

public interface ScaleCalculator {
    long computeScale(long srcSize, long dstSize);
}
