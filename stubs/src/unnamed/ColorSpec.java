// Stands in for Compose graphics' Color: packed with ARGB in the high 32 bits.
package unnamed;

public final class ColorSpec {
    public static final ColorSpec Default = new ColorSpec(0xFF000000L << 32);

    public final long packed;

    public ColorSpec(long packed) {
        this.packed = packed;
    }

    public static long pack(int argb) {
        return (argb & 0xffffffffL) << 32;
    }

    public int argb() {
        return (int) (this.packed >>> 32);
    }

    public ColorSpec withAlpha(float alpha) {
        int a = Math.round(Math.max(0.0f, Math.min(1.0f, alpha)) * 255.0f);
        return new ColorSpec(pack(a << 24 | argb() & 0xFFFFFF));
    }
}
